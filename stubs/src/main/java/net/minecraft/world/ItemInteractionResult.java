// Stand-in for Minecraft's ItemInteractionResult: the outcome of a click with what the hand holds.
package net.minecraft.world;

public enum ItemInteractionResult {
	SUCCESS,
	CONSUME_PARTIAL,
	PASS_TO_DEFAULT_BLOCK_INTERACTION
}
