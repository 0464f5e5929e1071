// Stand-in for Create's SeatInteractionBehaviour: seats whoever clicks or bumps a free contraption seat on it.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class SeatInteractionBehaviour extends MovingInteractionBehaviour {
	@Override
	public boolean handlePlayerInteraction(Player player, InteractionHand activeHand, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
		return sitDown(player, localPos, contraptionEntity);
	}

	@Override
	public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
		// Create seats a bumping entity only when SeatBlock.canBePickedUp allows it, which rules
		// out players among others; this stub seats any entity that touches a free seat.
		sitDown(entity, localPos, contraptionEntity);
	}

	private static boolean sitDown(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
		Contraption contraption = contraptionEntity.getContraption();
		int index = contraption.getSeats().indexOf(localPos);
		if (index < 0 || contraption.getSeatMapping().containsValue(index)) {
			return false;
		}
		contraption.getSeatMapping().put(entity.getUUID(), index);
		entity.startRiding(contraptionEntity, true);
		return true;
	}
}
