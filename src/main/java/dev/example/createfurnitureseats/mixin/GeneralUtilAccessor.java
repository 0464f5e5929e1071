/*
 * Reads the static chairs map of a class named only by a string. The map goes from resource
 * location to block position to an entity and block position pair.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.berksire.furniture.core.util.GeneralUtil")
public interface GeneralUtilAccessor {

    @Accessor("chairs")
    static Map<ResourceLocation, Map<BlockPos, Pair<Entity, BlockPos>>> createfurnitureseats$getChairs() {
        // Never runs: Mixin replaces the accessor body with a read of the target's static field.
        throw new AssertionError();
    }
}
