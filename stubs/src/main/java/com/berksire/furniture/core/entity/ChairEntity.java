// Stand-in for Let's Do Furniture's ChairEntity: what one rides on a furniture seat.
package com.berksire.furniture.core.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ChairEntity extends Entity {
	public ChairEntity(Level level) {
		super(level);
	}

	@Override
	public void remove(RemovalReason reason) {
		super.remove(reason);
	}
}
