/*
 * Checks how furniture blocks behave as seats on a Create contraption. It tests which assembled
 * blocks become seats and that either half of a two-block desk chair stands for one seat at its
 * lower half. It also checks that a taken seat turns a bumping mob away and that disassembly puts
 * riders back on seats in the world only where the seat is free. The blocks are registered and the
 * launcher started once for the class. JUnit makes a new instance for each test, so each test gets
 * its own level, contraption and contraption entity, assembled again before it runs.
 */
package dev.example.createfurnitureseats;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ContraptionSeatsTest {
	/**
	 * The desk chair also carries a half property, so one block of it is either its lower or its
	 * upper half; the plain chair has only a facing.
	 */
	private static final Block DESK_CHAIR = new Block(HORIZONTAL_FACING, DOUBLE_BLOCK_HALF);
	private static final Block CHAIR = new Block(HORIZONTAL_FACING);
	private static final BlockPos CHAIR_POS = new BlockPos(0, 0, 0);
	/**
	 * The two halves stack at x = 1, the upper directly above the lower.
	 */
	private static final BlockPos DESK_CHAIR_LOWER = new BlockPos(1, 0, 0);
	private static final BlockPos DESK_CHAIR_UPPER = new BlockPos(1, 1, 0);

	private final Level level = new Level(ResourceLocation.tryParse("test:contraption"), false);
	private final Contraption contraption = new Contraption();
	/**
	 * An empty anonymous subclass, since the contraption entity type is abstract; it wraps the
	 * contraption that each test assembles.
	 */
	private final AbstractContraptionEntity contraptionEntity = new AbstractContraptionEntity(level, contraption) {
	};

	@BeforeAll
	static void installMods() throws Exception {
		// The blocks are registered before the launcher runs, so they already exist under these
		// ids when the mods named in its arguments start.
		BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse("furniture:birch_desk_chair"), DESK_CHAIR);
		BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse("handcrafted:birch_chair"), CHAIR);
		Launcher.main(new String[] {"create", "furniture", "handcrafted"});
	}

	/** Assembles a Handcrafted chair and only the upper half of a desk chair; local positions are world positions. */
	@BeforeEach
	void assemble() {
		level.setBlockAndUpdate(CHAIR_POS, CHAIR.defaultBlockState());
		level.setBlockAndUpdate(DESK_CHAIR_LOWER, DESK_CHAIR.defaultBlockState());
		// The half property defaults to LOWER, so the default state is the lower half and the
		// upper one has to be set explicitly.
		level.setBlockAndUpdate(DESK_CHAIR_UPPER, DESK_CHAIR.defaultBlockState().setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
		// Only the chair and the upper half are named here; the first test expects the lower half
		// at DESK_CHAIR_LOWER to be carried along as well.
		contraption.assemble(level, CHAIR_POS, DESK_CHAIR_UPPER);
	}

	@Test
	void assemblyTurnsFurnitureIntoSeatsAndCarriesBothDeskChairHalvesAsOneSeat() {
		// Three blocks are carried, but only two seats are expected: one for the chair and one for
		// the whole desk chair, at its lower half.
		assertEquals(Set.of(CHAIR_POS, DESK_CHAIR_LOWER, DESK_CHAIR_UPPER), contraption.getBlocks().keySet());
		// getSeats is a list, so copying it into a set compares positions without regard to order.
		assertEquals(Set.of(CHAIR_POS, DESK_CHAIR_LOWER), Set.copyOf(contraption.getSeats()));
	}

	@Test
	void clickOnTheUpperHalfSeatsThePlayerOnTheDeskChairWhichIsThenTaken() {
		Player player = new Player(level);
		assertTrue(contraptionEntity.handlePlayerInteraction(player, DESK_CHAIR_UPPER, InteractionHand.MAIN_HAND));
		assertSame(contraptionEntity, player.getVehicle());
		// The seat mapping holds an index into the seat list, so a click on the upper half must
		// resolve to the index of the lower half's position.
		assertEquals(contraption.getSeats().indexOf(DESK_CHAIR_LOWER), contraption.getSeatMapping().get(player.getUUID()));

		Entity mob = new Entity(level);
		// The player already holds the desk chair's one seat, so a mob bumping its lower half must
		// not be seated.
		contraptionEntity.handleEntityCollision(mob, DESK_CHAIR_LOWER);
		assertFalse(mob.isPassenger());
	}

	@Test
	void disassemblySeatsPassengersBackOnFreeFurnitureSeatsOnly() {
		Player player = new Player(level);
		Entity mob = new Entity(level);
		contraptionEntity.handlePlayerInteraction(player, DESK_CHAIR_LOWER, InteractionHand.MAIN_HAND);
		contraptionEntity.handleEntityCollision(mob, CHAIR_POS);
		BlockPos offset = new BlockPos(10, 0, 0);
		// Someone already sits where the chair will land, (0, 0, 0) + (10, 0, 0) = (10, 0, 0), so
		// that seat is not free after disassembly.
		SeatBlock.sitDown(level, CHAIR_POS.offset(offset), new Entity(level));

		contraptionEntity.disassemble(new StructureTransform(offset));

		// The desk chair's seat lands at (1, 0, 0) + (10, 0, 0) = (11, 0, 0), and the player must
		// ride a SeatEntity there.
		assertEquals(DESK_CHAIR_LOWER.offset(offset), assertInstanceOf(SeatEntity.class, player.getVehicle()).blockPosition());
		// The mob had bumped the chair, whose spot in the world is taken, so it ends up riding
		// nothing.
		assertFalse(mob.isPassenger());
	}
}
