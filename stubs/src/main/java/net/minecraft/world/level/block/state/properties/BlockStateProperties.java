// Stand-in for Minecraft's BlockStateProperties: the properties the mod reads.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.NORTH);
	public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);
	public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half", DoubleBlockHalf.LOWER);

	private BlockStateProperties() {
	}
}
