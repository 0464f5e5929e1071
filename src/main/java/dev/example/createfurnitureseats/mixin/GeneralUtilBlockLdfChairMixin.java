/*
 * Guards the furniture mod's chair-entity registration. At the head of addChairEntity it makes the
 * method return false, skipping the original, when the call is on the server, the block is a
 * furniture desk chair, bench, pouffe or sofa, and Sable reports a sub-level containing the
 * block's centre. Sable is reached only by reflection, which is resolved once on the first call.
 * If that lookup fails, the fields stay null, the sub-level check answers false and the original
 * method runs as usual.
 */
package dev.example.createfurnitureseats.mixin;

import com.berksire.furniture.core.entity.ChairEntity;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents original LDF Furniture chair entities from being spawned on Sable sub-levels.
 */
@Mixin(targets = "com.berksire.furniture.core.util.GeneralUtil")
public abstract class GeneralUtilBlockLdfChairMixin {

    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();

    /**
     * Set once the lookup has been attempted, whether or not it succeeded.
     */
    @Unique
    private static boolean createfurnitureseats$reflectionInitialized = false;

    /**
     * Sable.HELPER, a static field, so it is read with a null receiver.
     */
    @Unique
    private static Field createfurnitureseats$sableHelperField;

    /**
     * ActiveSableCompanion.getContaining(Level, Position); a non-null result is taken to mean the
     * position lies inside a sub-level.
     */
    @Unique
    private static Method createfurnitureseats$getContainingPosition;

    @Unique
    private static void createfurnitureseats$initReflection() {
        if (createfurnitureseats$reflectionInitialized) {
            return;
        }
        // The flag is set before the try, so a failed lookup is not repeated on later calls.
        createfurnitureseats$reflectionInitialized = true;
        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");
            createfurnitureseats$sableHelperField = sableClass.getField("HELPER");
            createfurnitureseats$getContainingPosition = helperClass.getMethod("getContaining", Level.class, Position.class);
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize LDF chair blocking reflection", t);
        }
    }

    @Unique
    private static boolean createfurnitureseats$isCustomSeat(Level world, BlockPos pos) {
        // Reads the block at pos and accepts only the furniture namespace with a desk chair,
        // bench, pouffe or sofa path.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos).getBlock());
        if (id == null || !"furniture".equals(id.getNamespace())) {
            return false;
        }

        String path = id.getPath();
        return path.endsWith("_desk_chair")
                || path.endsWith("_bench")
                || path.startsWith("pouffe_")
                || path.startsWith("sofa_");
    }

    @Unique
    private static boolean createfurnitureseats$isOnSableSublevel(Level world, BlockPos pos) {
        try {
            if (createfurnitureseats$sableHelperField == null || createfurnitureseats$getContainingPosition == null) {
                return false;
            }
            Object helper = createfurnitureseats$sableHelperField.get(null);
            Object subLevel = createfurnitureseats$getContainingPosition.invoke(helper, world, pos.getCenter());
            return subLevel != null;
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel while blocking LDF chair at {}", pos, t);
            return false;
        }
    }

    @Inject(
            method = "addChairEntity(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lcom/berksire/furniture/core/entity/ChairEntity;Lnet/minecraft/core/BlockPos;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void createfurnitureseats$blockLdfChairOnSable(
            Level world,
            BlockPos blockPos,
            ChairEntity entity,
            BlockPos playerPos,
            CallbackInfoReturnable<Boolean> cir) {
        // Reflection is set up before the client check, so the first call on either side performs
        // the lookup.
        createfurnitureseats$initReflection();
        if (world == null || world.isClientSide()) {
            return;
        }
        if (!createfurnitureseats$isCustomSeat(world, blockPos)) {
            return;
        }
        if (!createfurnitureseats$isOnSableSublevel(world, blockPos)) {
            return;
        }

        CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Blocked original LDF ChairEntity on Sable at {}", blockPos);
        // Setting a return value on this cancellable head injection skips the original method and
        // makes it return false.
        cir.setReturnValue(false);
    }
}
