/*
 * Adapts Create's seat interaction for two-block-tall seats on contraptions. Before the inherited
 * player-interaction and collision handlers run, a position on the upper half is moved to the
 * block below, so both halves act as one seat.
 */
package dev.example.createfurnitureseats;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class DeskChairInteractionBehaviour extends SeatInteractionBehaviour {
	/**
	 * Looks up the block the contraption stores at localPos. If nothing is stored there, or the
	 * state has no DOUBLE_BLOCK_HALF property, localPos is returned unchanged. Only an UPPER half
	 * yields the position one block down.
	 */
	private static BlockPos normalizeSeatPos(AbstractContraptionEntity contraptionEntity, BlockPos localPos) {
		StructureTemplate.StructureBlockInfo info = contraptionEntity.getContraption().getBlocks().get(localPos);
		if (info == null) {
			return localPos;
		}
		BlockState state = info.state();
		if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
				&& state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
			return localPos.below();
		}
		return localPos;
	}

	@Override
	public boolean handlePlayerInteraction(Player player, InteractionHand activeHand, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
		return super.handlePlayerInteraction(player, activeHand, normalizeSeatPos(contraptionEntity, localPos), contraptionEntity);
	}

	@Override
	public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
		super.handleEntityCollision(entity, normalizeSeatPos(contraptionEntity, localPos), contraptionEntity);
	}
}
