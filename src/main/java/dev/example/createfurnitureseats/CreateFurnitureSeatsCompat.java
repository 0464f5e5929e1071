/*
 * Registers Create contraption behaviours for seat blocks from several furniture namespaces, so
 * these blocks act like Create seats on moving contraptions. The constructor attaches commonSetup
 * to the mod event bus. commonSetup queues its work, checks that Create is loaded, builds one
 * movement behaviour and two interaction behaviours, and passes each id list to registerBlocks.
 * registerBlocks skips a namespace whose mod is absent, looks up each id in the block registry and
 * registers the behaviours for that block. It returns how many ids succeeded, which setup adds up
 * and logs as a total.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(CreateFurnitureSeatsCompat.MOD_ID)
public final class CreateFurnitureSeatsCompat {
	public static final String MOD_ID = "createfurnitureseats";
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Ids use namespace:path form and are parsed with ResourceLocation.tryParse. An id the block
	 * registry lacks is logged and skipped, which does not stop the rest. Only this list holds ids
	 * ending in _desk_chair, and those get the desk-chair interaction behaviour.
	 */
	private static final String[] LETS_DO_FURNITURE_BLOCK_IDS = {
		"furniture:oak_desk_chair",
		"furniture:spruce_desk_chair",
		"furniture:birch_desk_chair",
		"furniture:jungle_desk_chair",
		"furniture:acacia_desk_chair",
		"furniture:dark_oak_desk_chair",
		"furniture:mangrove_desk_chair",
		"furniture:cherry_desk_chair",
		"furniture:oak_bench",
		"furniture:spruce_bench",
		"furniture:birch_bench",
		"furniture:jungle_bench",
		"furniture:acacia_bench",
		"furniture:dark_oak_bench",
		"furniture:mangrove_bench",
		"furniture:cherry_bench",
		"furniture:pouffe_white",
		"furniture:pouffe_light_gray",
		"furniture:pouffe_gray",
		"furniture:pouffe_black",
		"furniture:pouffe_red",
		"furniture:pouffe_orange",
		"furniture:pouffe_yellow",
		"furniture:pouffe_lime",
		"furniture:pouffe_green",
		"furniture:pouffe_cyan",
		"furniture:pouffe_light_blue",
		"furniture:pouffe_blue",
		"furniture:pouffe_purple",
		"furniture:pouffe_magenta",
		"furniture:pouffe_pink",
		"furniture:pouffe_brown",
		"furniture:sofa_white",
		"furniture:sofa_light_gray",
		"furniture:sofa_gray",
		"furniture:sofa_black",
		"furniture:sofa_red",
		"furniture:sofa_orange",
		"furniture:sofa_yellow",
		"furniture:sofa_lime",
		"furniture:sofa_green",
		"furniture:sofa_cyan",
		"furniture:sofa_light_blue",
		"furniture:sofa_blue",
		"furniture:sofa_purple",
		"furniture:sofa_magenta",
		"furniture:sofa_pink",
		"furniture:sofa_brown",
	};

	private static final String[] HANDCRAFTED_BLOCK_IDS = {
		"handcrafted:acacia_bench",
		"handcrafted:acacia_chair",
		"handcrafted:acacia_couch",
		"handcrafted:acacia_dining_bench",
		"handcrafted:bamboo_bench",
		"handcrafted:bamboo_chair",
		"handcrafted:bamboo_couch",
		"handcrafted:bamboo_dining_bench",
		"handcrafted:bench",
		"handcrafted:birch_bench",
		"handcrafted:birch_chair",
		"handcrafted:birch_couch",
		"handcrafted:birch_dining_bench",
		"handcrafted:black_cushion",
		"handcrafted:blue_cushion",
		"handcrafted:brown_cushion",
		"handcrafted:cherry_bench",
		"handcrafted:cherry_chair",
		"handcrafted:cherry_couch",
		"handcrafted:cherry_dining_bench",
		"handcrafted:crimson_bench",
		"handcrafted:crimson_chair",
		"handcrafted:crimson_couch",
		"handcrafted:crimson_dining_bench",
		"handcrafted:cyan_cushion",
		"handcrafted:dark_oak_bench",
		"handcrafted:dark_oak_chair",
		"handcrafted:dark_oak_couch",
		"handcrafted:dark_oak_dining_bench",
		"handcrafted:frozen_bench",
		"handcrafted:gray_cushion",
		"handcrafted:green_cushion",
		"handcrafted:jungle_bench",
		"handcrafted:jungle_chair",
		"handcrafted:jungle_couch",
		"handcrafted:jungle_dining_bench",
		"handcrafted:light_blue_cushion",
		"handcrafted:light_gray_cushion",
		"handcrafted:lime_cushion",
		"handcrafted:magenta_cushion",
		"handcrafted:mangrove_bench",
		"handcrafted:mangrove_chair",
		"handcrafted:mangrove_couch",
		"handcrafted:mangrove_dining_bench",
		"handcrafted:oak_bench",
		"handcrafted:oak_chair",
		"handcrafted:oak_couch",
		"handcrafted:oak_dining_bench",
		"handcrafted:orange_cushion",
		"handcrafted:pink_cushion",
		"handcrafted:purple_cushion",
		"handcrafted:red_cushion",
		"handcrafted:spruce_bench",
		"handcrafted:spruce_chair",
		"handcrafted:spruce_couch",
		"handcrafted:spruce_dining_bench",
		"handcrafted:warped_bench",
		"handcrafted:warped_chair",
		"handcrafted:warped_couch",
		"handcrafted:warped_dining_bench",
		"handcrafted:white_cushion",
		"handcrafted:yellow_cushion",
	};

	/**
	 * The last argument to registerBlocks is false for this list, so these blocks get only the
	 * seat interaction behaviour, with no movement behaviour.
	 */
	private static final String[] ANOTHER_FURNITURE_BLOCK_IDS = {
		"another_furniture:acacia_bench",
		"another_furniture:acacia_chair",
		"another_furniture:bamboo_bench",
		"another_furniture:bamboo_chair",
		"another_furniture:birch_bench",
		"another_furniture:birch_chair",
		"another_furniture:black_sofa",
		"another_furniture:black_stool",
		"another_furniture:black_tall_stool",
		"another_furniture:blue_sofa",
		"another_furniture:blue_stool",
		"another_furniture:blue_tall_stool",
		"another_furniture:brown_sofa",
		"another_furniture:brown_stool",
		"another_furniture:brown_tall_stool",
		"another_furniture:cherry_bench",
		"another_furniture:cherry_chair",
		"another_furniture:crimson_bench",
		"another_furniture:crimson_chair",
		"another_furniture:cyan_sofa",
		"another_furniture:cyan_stool",
		"another_furniture:cyan_tall_stool",
		"another_furniture:dark_oak_bench",
		"another_furniture:dark_oak_chair",
		"another_furniture:gray_sofa",
		"another_furniture:gray_stool",
		"another_furniture:gray_tall_stool",
		"another_furniture:green_sofa",
		"another_furniture:green_stool",
		"another_furniture:green_tall_stool",
		"another_furniture:jungle_bench",
		"another_furniture:jungle_chair",
		"another_furniture:light_blue_sofa",
		"another_furniture:light_blue_stool",
		"another_furniture:light_blue_tall_stool",
		"another_furniture:light_gray_sofa",
		"another_furniture:light_gray_stool",
		"another_furniture:light_gray_tall_stool",
		"another_furniture:lime_sofa",
		"another_furniture:lime_stool",
		"another_furniture:lime_tall_stool",
		"another_furniture:magenta_sofa",
		"another_furniture:magenta_stool",
		"another_furniture:magenta_tall_stool",
		"another_furniture:mangrove_bench",
		"another_furniture:mangrove_chair",
		"another_furniture:oak_bench",
		"another_furniture:oak_chair",
		"another_furniture:orange_sofa",
		"another_furniture:orange_stool",
		"another_furniture:orange_tall_stool",
		"another_furniture:pink_sofa",
		"another_furniture:pink_stool",
		"another_furniture:pink_tall_stool",
		"another_furniture:purple_sofa",
		"another_furniture:purple_stool",
		"another_furniture:purple_tall_stool",
		"another_furniture:red_sofa",
		"another_furniture:red_stool",
		"another_furniture:red_tall_stool",
		"another_furniture:spruce_bench",
		"another_furniture:spruce_chair",
		"another_furniture:warped_bench",
		"another_furniture:warped_chair",
		"another_furniture:white_sofa",
		"another_furniture:white_stool",
		"another_furniture:white_tall_stool",
		"another_furniture:yellow_sofa",
		"another_furniture:yellow_stool",
		"another_furniture:yellow_tall_stool",
	};

	/**
	 * Each of these sixteen stools gets the default seat interaction and the seat movement
	 * behaviour.
	 */
	private static final String[] QUARK_BLOCK_IDS = {
		"quark:white_stool",
		"quark:orange_stool",
		"quark:magenta_stool",
		"quark:light_blue_stool",
		"quark:yellow_stool",
		"quark:lime_stool",
		"quark:pink_stool",
		"quark:gray_stool",
		"quark:light_gray_stool",
		"quark:cyan_stool",
		"quark:purple_stool",
		"quark:blue_stool",
		"quark:brown_stool",
		"quark:green_stool",
		"quark:red_stool",
		"quark:black_stool",
	};

	/**
	 * NeoForge passes in the mod's event bus. The constructor only attaches the setup listener and
	 * leaves all registry lookups to the setup phase.
	 */
	public CreateFurnitureSeatsCompat(IEventBus modEventBus) {
		LOGGER.warn("[CreateFurnitureSeatsCompat] Mod constructed");
		modEventBus.addListener(this::commonSetup);
	}

	private void commonSetup(FMLCommonSetupEvent event) {
		LOGGER.warn("[CreateFurnitureSeatsCompat] Common setup start");

		// enqueueWork runs the lambda on the main thread after parallel mod setup, so the writes
		// into Create's behaviour registries do not run alongside other mods' setup code.
		event.enqueueWork(() -> {
			// If Create is absent, all registration is abandoned and no total is logged.
			if (!ModList.get().isLoaded("create")) {
				LOGGER.error("[CreateFurnitureSeatsCompat] Create is not loaded");
				return;
			}

			// Each behaviour is created once here and the same instance is shared by every block
			// registered below.
			SeatMovementBehaviour movementBehaviour = new SeatMovementBehaviour();
			SeatInteractionBehaviour interactionBehaviour = new SeatInteractionBehaviour();
			DeskChairInteractionBehaviour deskChairInteractionBehaviour = new DeskChairInteractionBehaviour();

			// This sums the successful registrations across the four lists, and a skipped
			// namespace adds 0. For example, if only the quark mod is loaded and all its ids
			// resolve, the logged total is 16.
			int ok = 0;
			ok += registerBlocks("furniture", LETS_DO_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, deskChairInteractionBehaviour, true);
			// These three lists pass the default behaviour in both interaction slots, so the
			// _desk_chair branch in registerBlocks gives the same result for them.
			ok += registerBlocks("handcrafted", HANDCRAFTED_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
			ok += registerBlocks("another_furniture", ANOTHER_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, false);
			ok += registerBlocks("quark", QUARK_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);

			LOGGER.warn("[CreateFurnitureSeatsCompat] Total registered blocks: {}", ok);
		});
	}

	/**
	 * Returns how many ids in blockIds resolved and were registered. specialInteractionBehaviour
	 * is used only for ids ending in _desk_chair. registerMovementBehaviour decides whether the
	 * seat movement behaviour is also registered.
	 */
	private static int registerBlocks(
		String modId,
		String[] blockIds,
		SeatMovementBehaviour movementBehaviour,
		SeatInteractionBehaviour defaultInteractionBehaviour,
		MovingInteractionBehaviour specialInteractionBehaviour,
		boolean registerMovementBehaviour
	) {
		// The mod check runs before any lookup, so an absent namespace produces one warning
		// instead of one error per id.
		if (!ModList.get().isLoaded(modId)) {
			LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} support because the mod is not loaded", modId);
			return 0;
		}

		int ok = 0;
		for (String id : blockIds) {
			ResourceLocation rl = ResourceLocation.tryParse(id);
			// tryParse returns null for a malformed id. That case, and an id the registry does not
			// contain, are logged and skipped without being counted.
			if (rl == null || !BuiltInRegistries.BLOCK.containsKey(rl)) {
				LOGGER.error("[CreateFurnitureSeatsCompat] Missing block {}", id);
				continue;
			}

			Block block = BuiltInRegistries.BLOCK.get(rl);
			if (registerMovementBehaviour) {
				MovementBehaviour.REGISTRY.register(block, movementBehaviour);
			}
			// The suffix test runs on the full id string. So furniture:oak_desk_chair takes the
			// special behaviour, while an id such as handcrafted:oak_chair takes the default.
			if (id.endsWith("_desk_chair")) {
				MovingInteractionBehaviour.REGISTRY.register(block, specialInteractionBehaviour);
			} else {
				MovingInteractionBehaviour.REGISTRY.register(block, defaultInteractionBehaviour);
			}
			LOGGER.warn("[CreateFurnitureSeatsCompat] Registered Create registries for {}", id);
			ok++;
		}
		return ok;
	}
}
