/*
 * Starts the launcher with create and a set of furniture block ids, then checks which Create
 * contraption behaviours each block gets. The furniture desk chair gets seat movement plus its own
 * desk chair interaction, and the furniture bench gets exactly the plain seat interaction. The
 * another_furniture chair gets an interaction but no movement behaviour, and a registered block
 * whose mod is not named gets neither.
 */
package dev.example.createfurnitureseats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class CreateFurnitureSeatsCompatTest {
	/**
	 * Looks a block up by id; an id that was never registered gives null.
	 */
	private static Block block(String id) {
		return BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(id));
	}

	@Test
	void commonSetupRegistersCreateSeatBehavioursForEachLoadedFurnitureMod() throws Exception {
		// Quark's stool is there, but Quark is not loaded.
		BuiltInRegistries.BLOCK.register(ResourceLocation.tryParse("quark:white_stool"), new Block());
		// Create is named by mod id, the furniture blocks by their full ids; nothing in quark's
		// namespace is named.
		Launcher.main(new String[] {"create", "furniture:oak_desk_chair", "furniture:oak_bench", "another_furniture:oak_chair"});

		assertInstanceOf(SeatMovementBehaviour.class, MovementBehaviour.REGISTRY.get(block("furniture:oak_desk_chair")));
		assertInstanceOf(DeskChairInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(block("furniture:oak_desk_chair")));
		// Compares the exact class, so a subclass such as the desk chair's interaction behaviour
		// would fail here.
		assertEquals(SeatInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(block("furniture:oak_bench")).getClass());
		// This chair gets an interaction behaviour but no movement behaviour.
		assertNull(MovementBehaviour.REGISTRY.get(block("another_furniture:oak_chair")));
		assertNotNull(MovingInteractionBehaviour.REGISTRY.get(block("another_furniture:oak_chair")));
		assertNull(MovingInteractionBehaviour.REGISTRY.get(block("quark:white_stool")));
	}
}
