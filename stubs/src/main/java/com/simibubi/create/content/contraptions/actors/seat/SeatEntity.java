// Stand-in for Create's SeatEntity: what one rides on a seat; its tick discards it unless it carries someone on a SeatBlock.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
	public SeatEntity(Level level) {
		super(level);
	}

	@Override
	public void tick() {
		if (!level().isClientSide && !(isVehicle() && level().getBlockState(blockPosition()).getBlock() instanceof SeatBlock)) {
			discard();
		}
	}

	@Override
	protected void removePassenger(Entity passenger) {
		super.removePassenger(passenger);
	}
}
