/*
 * Checks how furniture seats behave on a Sable physics sub-level and off one. Each test builds its
 * own level with one seat block at (0, 64, 0), optionally inside a sub-level box, then clicks it
 * through the furniture mod's seat click or through a block state's use methods. Off a sub-level,
 * the furniture chair map keeps one chair per block and drops it when the chair is discarded. On a
 * sub-level, the click seats the player on a Create SeatEntity marked as a bridge seat, whose
 * positions and the rider's plot position are checked, and a second player is refused.
 */
package dev.example.createfurnitureseats;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.berksire.furniture.core.entity.ChairEntity;
import com.berksire.furniture.core.util.GeneralUtil;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;
import dev.ryanhcode.sable.Sable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SableSeatsTest {
	private static final Block DESK_CHAIR = new Block(HORIZONTAL_FACING, DOUBLE_BLOCK_HALF);
	private static final Block COUCH = new Block(HORIZONTAL_FACING);
	private static final BlockPos SEAT = new BlockPos(0, 64, 0);
	private static final BlockHitResult HIT = new BlockHitResult(SEAT, Direction.UP);
	/**
	 * Counts the levels made so far, so each one gets its own dimension id; the furniture chair
	 * map is static and keyed by dimension, so a shared id would let chairs from earlier tests
	 * block new ones.
	 */
	private static int levels;

	@BeforeAll
	static void registerBlocks() {
		BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse("furniture:spruce_desk_chair"), DESK_CHAIR);
		BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse("handcrafted:spruce_couch"), COUCH);
	}

	/** A new dimension with the seat at SEAT, on a Sable sub-level or not. */
	private static Level level(BlockState seat, boolean onSubLevel) {
		// The post-increment makes the first level test:level_0, the next test:level_1, and so on.
		Level level = new Level(ResourceLocation.tryParse("test:level_" + levels++), false);
		level.setBlockAndUpdate(SEAT, seat);
		if (onSubLevel) {
			// The box is the seat's block grown by 4 on every side, from (-4, 60, -4) to (5, 69,
			// 5), so it holds the seat and the block above it.
			Sable.HELPER.addSubLevel(level, new AABB(SEAT).inflate(4));
		}
		return level;
	}

	private static ItemInteractionResult clickFurniture(Level level, Player player, BlockPos pos) {
		// Calls the furniture mod's seat click directly with a seat height of 0.5. A new Player
		// holds nothing in either hand, so the empty-hand check passes.
		return GeneralUtil.useItemOn(level, player, InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP), 0.5);
	}

	@Test
	void removedFurnitureChairLeavesTheChairMapOffSubLevels() {
		Level level = level(DESK_CHAIR.defaultBlockState(), false);
		Player player = new Player(level);
		BlockPos otherSeat = SEAT.above();
		assertEquals(ItemInteractionResult.SUCCESS, clickFurniture(level, player, SEAT));
		// A second player takes the block above, so that the chair map holds two entries when the
		// first chair is discarded.
		clickFurniture(level, new Player(level), otherSeat);

		// Discarding the ridden chair must free its block in the chair map while the other chair
		// keeps its entry; the two addChairEntity calls below check each case.
		assertInstanceOf(ChairEntity.class, player.getVehicle()).discard();

		assertTrue(GeneralUtil.addChairEntity(level, SEAT, new ChairEntity(level), SEAT));
		assertFalse(GeneralUtil.addChairEntity(level, otherSeat, new ChairEntity(level), otherSeat));
	}

	@Test
	void furnitureSeatOnASubLevelSeatsThePlayerOnOneBridgeSeat() {
		Level level = level(DESK_CHAIR.defaultBlockState(), true);
		Player player = new Player(level);
		assertEquals(ItemInteractionResult.SUCCESS, clickFurniture(level, player, SEAT));

		SeatEntity seat = assertInstanceOf(SeatEntity.class, player.getVehicle());
		assertTrue(((SableBridgeSeatAccess) seat).createfurnitureseats$isBridgeSeat());
		// The logical seat is the block's x and z centre at its base height, while the seat entity
		// itself sits 0.125 higher, at 64.125.
		assertEquals("(0.5, 64.0, 0.5)", ((SableBridgeSeatAccess) seat).createfurnitureseats$getLogicalSeatPos().toString());
		assertEquals("(0.5, 64.125, 0.5)", seat.position().toString());
		assertEquals("(0.5, 64.125, 0.5)", seat.sable$getPlotPosition().toString());
		assertEquals("(0.5, 64.125, 0.5)", player.sable$getPlotPosition().toString());

		Player second = new Player(level);
		// The seat is taken, so the second click falls through to the block's default interaction
		// and seats no one.
		assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, clickFurniture(level, second, SEAT));
		assertFalse(second.isPassenger());
		// The bridge seat still claims the block in the furniture chair map, so the furniture mod
		// cannot add its own chair there.
		assertFalse(GeneralUtil.addChairEntity(level, SEAT, new ChairEntity(level), SEAT));
	}

	@Test
	void bridgeSeatLastsWhileRiddenAndClearsTheRidersPlotPosition() {
		Level level = level(DESK_CHAIR.defaultBlockState(), true);
		Player player = new Player(level);
		clickFurniture(level, player, SEAT);
		Entity seat = player.getVehicle();

		// The desk chair is not a SeatBlock, so a plain SeatEntity would discard itself on this
		// tick; the bridge seat has to stay while it has a rider.
		seat.tick();
		assertFalse(seat.isRemoved());
		player.stopRiding();
		// Getting off clears the rider's plot position at once, before the seat's next tick
		// removes the seat.
		assertNull(player.sable$getPlotPosition());
		seat.tick();
		assertTrue(seat.isRemoved());
	}

	@Test
	void otherModsSeatOnASubLevelSeatsThePlayerThroughTheBlockClick() {
		BlockState couch = COUCH.defaultBlockState().setValue(HORIZONTAL_FACING, Direction.EAST);
		Level level = level(couch, true);
		Player player = new Player(level);
		assertEquals(ItemInteractionResult.SUCCESS, couch.useItemOn(ItemStack.EMPTY, level, player, InteractionHand.MAIN_HAND, HIT));

		SeatEntity seat = assertInstanceOf(SeatEntity.class, player.getVehicle());
		assertTrue(((SableBridgeSeatAccess) seat).createfurnitureseats$isBridgeSeat());
		// EAST has horizontal index 3, so its yaw is 3 × 90 = 270, and the seat faces the way the
		// couch does.
		assertEquals(270f, seat.getYRot());
		assertEquals("(0.5, 63.7625, 0.5)", seat.position().toString());
		assertEquals("(0.5, 63.7625, 0.5)", seat.sable$getPlotPosition().toString());
		assertEquals("(0.5, 63.7625, 0.5)", player.sable$getPlotPosition().toString());

		Player second = new Player(level);
		// A taken seat still answers both the item click and the bare click as handled, yet the
		// second player stays on foot.
		assertEquals(ItemInteractionResult.CONSUME_PARTIAL, couch.useItemOn(ItemStack.EMPTY, level, second, InteractionHand.MAIN_HAND, HIT));
		assertEquals(InteractionResult.SUCCESS, couch.useWithoutItem(level, second, HIT));
		assertFalse(second.isPassenger());
	}

	@Test
	void blockClickGoesOnAsBeforeOffSubLevelsAndForFurnitureBlocks() {
		BlockState couch = COUCH.defaultBlockState();
		Level offSubLevel = level(couch, false);
		// Off a sub-level, the bare click on the couch keeps the default PASS.
		assertEquals(InteractionResult.PASS, couch.useWithoutItem(offSubLevel, new Player(offSubLevel), HIT));

		BlockState deskChair = DESK_CHAIR.defaultBlockState();
		Level onSubLevel = level(deskChair, true);
		// On a sub-level, a furniture-mod block is not taken over by the bare block click; its
		// seating runs through the furniture mod's own click, as the second test shows.
		assertEquals(InteractionResult.PASS, deskChair.useWithoutItem(onSubLevel, new Player(onSubLevel), HIT));
	}
}
