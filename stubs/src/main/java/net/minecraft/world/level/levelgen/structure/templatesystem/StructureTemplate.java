// Stand-in for Minecraft's StructureTemplate: only StructureBlockInfo, a block kept at a position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
	/**
	 * Has no nbt, unlike Minecraft's.
	 */
	public record StructureBlockInfo(BlockPos pos, BlockState state) {
	}
}
