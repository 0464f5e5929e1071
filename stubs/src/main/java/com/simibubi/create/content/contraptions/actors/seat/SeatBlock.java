// Stand-in for Create's SeatBlock: a seat block; whether someone sits on one, and sitting an entity down on it.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class SeatBlock extends Block {
	public static boolean isSeatOccupied(Level world, BlockPos pos) {
		return !world.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
	}

	public static void sitDown(Level world, BlockPos pos, Entity entity) {
		SeatEntity seat = new SeatEntity(world);
		seat.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		world.addFreshEntity(seat);
		entity.startRiding(seat, true);
	}
}
