// Stand-in for Minecraft's InteractionResult: the outcome of a click without an item.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS,
	PASS
}
