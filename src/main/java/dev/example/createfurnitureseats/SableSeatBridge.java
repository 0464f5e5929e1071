/*
 * Lets a player sit on supported furniture blocks that lie on a Sable sublevel by spawning a
 * Create SeatEntity flagged as a bridge seat. Both public entry points wrap one routine,
 * trySitOnSableSeat, and return null when the click was not handled. That routine filters by side,
 * player state and block id, then resolves the Sable helper and plot-position method by reflection
 * on first use. Next it confirms the seat lies inside a sublevel and checks for an existing
 * occupant, then spawns the seat and mounts the player. Each spawned seat stores its logical
 * position so later occupancy checks can find it.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class SableSeatBridge {
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * This flag is set before the lookup runs, so reflection is tried only once. If it fails, the
	 * fields stay null and every later sit attempt ends as NOT_HANDLED.
	 */
	private static boolean reflectionInitialized = false;
	private static Field sableHelperField;
	private static Method getContainingPosition;
	private static Method setPlotPosition;

	private SableSeatBridge() {
	}

	public static ItemInteractionResult tryUseItemOnSableSeat(Level world, Player player, InteractionHand hand, BlockHitResult hitResult, BlockState state) {
		ItemStack stack = player.getItemInHand(hand);
		// Holding any item returns null, the not-handled signal, so only an empty hand can sit.
		if (!stack.isEmpty()) {
			return null;
		}

		BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
		if (result == BridgeResult.NOT_HANDLED) {
			return null;
		}
		// HANDLED_NO_SEAT, for example an occupied seat, still reports the click as handled
		// through CONSUME_PARTIAL even though nobody sat down.
		return result == BridgeResult.SUCCESS
			? ItemInteractionResult.SUCCESS
			: ItemInteractionResult.CONSUME_PARTIAL;
	}

	public static InteractionResult tryUseWithoutItemOnSableSeat(Level world, Player player, BlockHitResult hitResult, BlockState state) {
		BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
		if (result == BridgeResult.NOT_HANDLED) {
			return null;
		}
		// Unlike the item variant, this maps both SUCCESS and HANDLED_NO_SEAT to
		// InteractionResult.SUCCESS.
		return InteractionResult.SUCCESS;
	}

	private static BridgeResult trySitOnSableSeat(Level world, Player player, BlockHitResult hitResult, BlockState state) {

		// Seats are spawned only on the server. Client calls, sneaking players, players already
		// riding something and clicks on a block's underside all return NOT_HANDLED.
		if (world == null || world.isClientSide) {
			return BridgeResult.NOT_HANDLED;
		}
		if (player == null || player.isShiftKeyDown() || player.isPassenger()) {
			return BridgeResult.NOT_HANDLED;
		}
		if (hitResult == null || hitResult.getDirection() == Direction.DOWN) {
			return BridgeResult.NOT_HANDLED;
		}

		BlockPos pos = hitResult.getBlockPos();
		ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		if (!isSupportedSeatId(blockId)) {
			return BridgeResult.NOT_HANDLED;
		}

		// The logical position is the block's bottom centre and is used for sublevel detection and
		// occupancy. The entity position adds a vertical offset. For example,
		// handcrafted:oak_couch at (10,64,-3) gives a logical position of (10.5,64,-2.5) and an
		// entity position of (10.5,63.7625,-2.5).
		Vec3 logicalSeatPos = getLogicalSeatPos(world, pos, state, blockId);
		Vec3 entitySeatPos = getEntitySeatPos(pos, blockId);

		// This throwaway SeatEntity gives initReflection a concrete class on which to find the
		// plot-position method; it is never added to the world.
		SeatEntity probe = new SeatEntity(world);
		initReflection(probe);
		if (!isOnSableSublevel(world, logicalSeatPos)) {
			return BridgeResult.NOT_HANDLED;
		}

		// The occupancy check comes after the sublevel test, so an occupied seat that is not on a
		// sublevel still returns NOT_HANDLED.
		if (isBridgeSeatOccupied(world, pos)) {
			return BridgeResult.HANDLED_NO_SEAT;
		}

		SeatEntity seat = new SeatEntity(world);
		((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
		((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(logicalSeatPos);
		seat.setPos(entitySeatPos.x, entitySeatPos.y, entitySeatPos.z);
		seat.setYRot(getSeatYaw(state));

		// A failure to set the seat's plot position returns before spawning. If the method was
		// never found, this call is skipped and spawning continues.
		try {
			if (setPlotPosition != null) {
				setPlotPosition.invoke(seat, entitySeatPos);
			}
		} catch (Throwable t) {
			LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set Sable plotPosition for {} seat at {}", blockId, pos, t);
			return BridgeResult.HANDLED_NO_SEAT;
		}

		if (world.addFreshEntity(seat)) {
			player.startRiding(seat, true);
			// The rider's plot position is set after mounting. A failure here is only logged, and
			// the player stays seated.
			try {
				if (setPlotPosition != null) {
					setPlotPosition.invoke(player, entitySeatPos);
				}
			} catch (Throwable t) {
				LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set rider plotPosition for {} seat at {}", blockId, pos, t);
			}
			LOGGER.warn("[CreateFurnitureSeatsCompat] Spawned Create-like Sable seat for {} at {} logicalPos={} entityPos={}", blockId, pos, logicalSeatPos, entitySeatPos);
			return BridgeResult.SUCCESS;
		}
		return BridgeResult.HANDLED_NO_SEAT;
	}

	private static void initReflection(Object entity) {
		if (reflectionInitialized) {
			return;
		}
		reflectionInitialized = true;
		try {
			Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
			Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");
			sableHelperField = sableClass.getField("HELPER");
			getContainingPosition = helperClass.getMethod("getContaining", Level.class, Position.class);
			setPlotPosition = entity.getClass().getMethod("sable$setPlotPosition", Vec3.class);
			LOGGER.warn("[CreateFurnitureSeatsCompat] Sable seat bridge reflection initialized");
		} catch (Throwable t) {
			LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize Sable seat bridge reflection", t);
		}
	}

	/**
	 * Returns true only when the helper reports a non-null containing sublevel. Missing reflection
	 * handles, or any thrown error, count as not on a sublevel.
	 */
	private static boolean isOnSableSublevel(Level world, Vec3 logicalSeatPos) {
		try {
			if (sableHelperField == null || getContainingPosition == null) {
				return false;
			}
			Object helper = sableHelperField.get(null);
			Object subLevel = getContainingPosition.invoke(helper, world, logicalSeatPos);
			return subLevel != null;
		} catch (Throwable t) {
			LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel for {}", logicalSeatPos, t);
			return false;
		}
	}

	/**
	 * Matches by namespace and path suffix. For example, quark:red_stool is accepted and
	 * quark:red_chair is not, and any namespace other than the three tested here is rejected.
	 */
	private static boolean isSupportedSeatId(ResourceLocation id) {
		if (id == null) {
			return false;
		}

		String namespace = id.getNamespace();
		String path = id.getPath();
		if ("handcrafted".equals(namespace)) {
			return "bench".equals(path)
				|| "frozen_bench".equals(path)
				|| path.endsWith("_bench")
				|| path.endsWith("_chair")
				|| path.endsWith("_couch")
				|| path.endsWith("_dining_bench")
				|| path.endsWith("_cushion");
		}
		if ("another_furniture".equals(namespace)) {
			return path.endsWith("_bench")
				|| path.endsWith("_chair")
				|| path.endsWith("_sofa")
				|| path.endsWith("_stool")
				|| path.endsWith("_tall_stool");
		}
		if ("quark".equals(namespace)) {
			return path.endsWith("_stool");
		}
		return false;
	}

	private static boolean isBridgeSeatOccupied(Level world, BlockPos pos) {
		if (SeatBlock.isSeatOccupied(world, pos)) {
			return true;
		}
		// Besides Create's own check, this scans bridge SeatEntity instances within 0.65 of the
		// block box. It matches each one by the block that holds its logical anchor, not its
		// entity position, which an offset such as a couch's -0.2375 moves into the block below.
		for (SeatEntity existing : world.getEntitiesOfClass(SeatEntity.class, new AABB(pos).inflate(0.65))) {
			if (existing instanceof SableBridgeSeatAccess access && access.createfurnitureseats$isBridgeSeat()) {
				Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
				if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Vec3 getLogicalSeatPos(Level world, BlockPos pos, BlockState state, ResourceLocation blockId) {
		return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
	}

	private static Vec3 getEntitySeatPos(BlockPos pos, ResourceLocation blockId) {
		return new Vec3(pos.getX() + 0.5, pos.getY() + getVerticalAdjustment(blockId), pos.getZ() + 0.5);
	}

	/**
	 * Order matters here: the tall-stool, couch and sofa cases come before the generic suffix
	 * tests. So another_furniture:red_tall_stool gets 0.625 rather than the 0.125 its _stool
	 * suffix would give, and quark stools get 0.0.
	 */
	private static double getVerticalAdjustment(ResourceLocation id) {
		if (id == null) {
			return 0.0;
		}
		String namespace = id.getNamespace();
		String path = id.getPath();
		if ("quark".equals(namespace) && path.endsWith("_stool")) {
			return 0.0;
		}
		if ("another_furniture".equals(namespace) && path.endsWith("_tall_stool")) {
			return 0.625;
		}
		if ("handcrafted".equals(namespace) && path.endsWith("_couch")) {
			return -0.2375;
		}
		if ("another_furniture".equals(namespace) && path.endsWith("_sofa")) {
			return -0.1875;
		}
		if (path.endsWith("_chair") || path.endsWith("_stool")) {
			return 0.125;
		}
		if ("bench".equals(path) || "frozen_bench".equals(path) || path.endsWith("_bench") || path.endsWith("_dining_bench") || path.endsWith("_cushion")) {
			return 0.0625;
		}
		return 0.0;
	}

	/**
	 * Uses HORIZONTAL_FACING if present, else a horizontal FACING, else NORTH. toYRot then maps
	 * NORTH to 180 degrees, SOUTH to 0, WEST to 90 and EAST to 270.
	 */
	private static float getSeatYaw(BlockState state) {
		Direction facing = Direction.NORTH;
		if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
		} else if (state.hasProperty(BlockStateProperties.FACING)) {
			Direction candidate = state.getValue(BlockStateProperties.FACING);
			if (candidate.getAxis().isHorizontal()) {
				facing = candidate;
			}
		}
		return facing.toYRot();
	}

	/**
	 * NOT_HANDLED makes the public methods return null. HANDLED_NO_SEAT claims the click without
	 * spawning a seat. SUCCESS means a seat was spawned and the player mounted it.
	 */
	private enum BridgeResult {
		NOT_HANDLED,
		HANDLED_NO_SEAT,
		SUCCESS
	}
}
