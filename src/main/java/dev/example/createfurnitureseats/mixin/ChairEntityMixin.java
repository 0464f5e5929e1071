/*
 * When a furniture chair entity is removed on the server, deletes every entry of the shared
 * chair-tracking map that points at that exact entity, then logs how many were dropped. The map is
 * read through GeneralUtilAccessor and keyed first by dimension id, then by block position, with
 * each value pairing an entity with a position. Only the inner map for the entity's current
 * dimension is scanned.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.berksire.furniture.core.entity.ChairEntity")
public abstract class ChairEntityMixin {

    private static final Logger CREATE_FURNITURE_SEATS$LOGGER =
            LoggerFactory.getLogger("CreateFurnitureSeatsCompat");

    @Inject(method = "remove", at = @At("HEAD"))
    private void createfurnitureseats$removeTrackedChairEntry(Entity.RemovalReason reason, CallbackInfo ci) {
        // The double cast through Object lets the mixin treat itself as the target Entity instance
        // at run time.
        Entity self = (Entity) (Object) this;
        Level level = self.level();
        // Only the server's tracking map is edited, so removals on the client return at once.
        if (level == null || level.isClientSide()) {
            return;
        }

        Map<ResourceLocation, Map<BlockPos, Pair<Entity, BlockPos>>> chairs = GeneralUtilAccessor.createfurnitureseats$getChairs();
        if (chairs == null || chairs.isEmpty()) {
            return;
        }

        ResourceLocation dimensionId = level.dimension().location();
        Map<BlockPos, Pair<Entity, BlockPos>> byPos = chairs.get(dimensionId);
        if (byPos == null || byPos.isEmpty()) {
            return;
        }

        int removed = 0;
        // Removing through the iterator instead of the map avoids a
        // ConcurrentModificationException during the scan.
        Iterator<Map.Entry<BlockPos, Pair<Entity, BlockPos>>> iterator = byPos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Pair<Entity, BlockPos>> entry = iterator.next();
            Pair<Entity, BlockPos> pair = entry.getValue();
            // Matching is by reference, so a different chair entity at the same position is kept,
            // while several keys pointing at this one entity are all removed.
            if (pair == null || pair.getFirst() != self) {
                continue;
            }

            iterator.remove();
            removed++;
        }

        // Example: removed = 1 logs "entry" and removed = 3 logs "entries".
        if (removed > 0) {
            CREATE_FURNITURE_SEATS$LOGGER.warn(
                    "[CreateFurnitureSeatsCompat] Removed {} tracked Let's Do Furniture chair entr{} for {}",
                    removed,
                    removed == 1 ? "y" : "ies",
                    self.blockPosition()
            );
        }
    }
}
