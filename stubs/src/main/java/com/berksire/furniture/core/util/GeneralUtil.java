// Stand-in for Let's Do Furniture's GeneralUtil: its chairs, by dimension and block, and the seat click its blocks call.
package com.berksire.furniture.core.util;

import com.berksire.furniture.core.entity.ChairEntity;
import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public final class GeneralUtil {
	private static final Map<ResourceLocation, Map<BlockPos, Pair<Entity, BlockPos>>> chairs = new HashMap<>();

	private GeneralUtil() {
	}

	/** Records the chair at that block unless one is there; says whether it did. */
	public static boolean addChairEntity(Level world, BlockPos blockPos, ChairEntity entity, BlockPos playerPos) {
		Map<BlockPos, Pair<Entity, BlockPos>> byPos = chairs.computeIfAbsent(world.dimension().location(), id -> new HashMap<>());
		return byPos.putIfAbsent(blockPos, Pair.of(entity, playerPos)) == null;
	}

	/** With an empty hand, seats the player on a new chair at the clicked block, yOffset above it. */
	public static ItemInteractionResult useItemOn(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, double yOffset) {
		if (!player.getItemInHand(hand).isEmpty()) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}
		BlockPos pos = hitResult.getBlockPos();
		ChairEntity chair = new ChairEntity(world);
		chair.setPos(pos.getX() + 0.5, pos.getY() + yOffset, pos.getZ() + 0.5);
		if (!addChairEntity(world, pos, chair, player.blockPosition())) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}
		world.addFreshEntity(chair);
		player.startRiding(chair, true);
		return ItemInteractionResult.SUCCESS;
	}
}
