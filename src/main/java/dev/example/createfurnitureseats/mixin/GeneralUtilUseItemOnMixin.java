/*
 * Replaces empty-handed seat use on Sable sub-levels with Create seat entities. At the head of the
 * furniture mod's useItemOn it filters the interaction, then asks Sable whether the block's
 * bottom-centre point lies in a sub-level. Outside a sub-level the original method runs untouched.
 * Inside one, it either passes when the seat is already taken, or spawns a SeatEntity flagged as a
 * bridge seat that holds the logical position, raises or lowers it by furniture kind, mounts the
 * player and returns SUCCESS. Sable's helper and a plot-position setter are resolved by reflection
 * once; a failed lookup disables only the step that needs it.
 */
package dev.example.createfurnitureseats.mixin;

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
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.berksire.furniture.core.util.GeneralUtil")
public abstract class GeneralUtilUseItemOnMixin {

    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();

    /**
     * Set on the first attempt, success or not, so the lookups run at most once.
     */
    @Unique
    private static boolean createfurnitureseats$reflectionInitialized = false;

    @Unique
    private static Field createfurnitureseats$sableHelperField;

    @Unique
    private static Method createfurnitureseats$getContainingPosition;

    /**
     * Setter named sable$setPlotPosition that takes a Vec3; while it is null, the plot-position
     * steps below are skipped.
     */
    @Unique
    private static Method createfurnitureseats$setPlotPosition;

    /**
     * Takes an entity only to look up the setter on its runtime class; getMethod finds public
     * methods, inherited ones included.
     */
    @Unique
    private static void createfurnitureseats$initReflection(Object entity) {
        if (createfurnitureseats$reflectionInitialized) {
            return;
        }
        createfurnitureseats$reflectionInitialized = true;

        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");

            createfurnitureseats$sableHelperField = sableClass.getField("HELPER");
            createfurnitureseats$getContainingPosition = helperClass.getMethod("getContaining", Level.class, Position.class);
            // The Method is taken from the probe's class but is later also invoked on the player,
            // which succeeds only when it is declared on a type both share; otherwise invoke
            // throws, and the throw is caught and logged.
            createfurnitureseats$setPlotPosition = entity.getClass().getMethod("sable$setPlotPosition", Vec3.class);

            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Sable Create-seat reflection initialized");
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize Sable Create-seat reflection", t);
        }
    }

    @Unique
    private static boolean createfurnitureseats$isOnSableSublevel(Level world, Vec3 logicalSeatPos) {
        try {
            if (createfurnitureseats$sableHelperField == null || createfurnitureseats$getContainingPosition == null) {
                return false;
            }

            Object helper = createfurnitureseats$sableHelperField.get(null);
            // A non-null sub-level from getContaining means the point is inside one; any error is
            // logged and counts as not inside.
            Object subLevel = createfurnitureseats$getContainingPosition.invoke(helper, world, logicalSeatPos);
            return subLevel != null;
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel for {}", logicalSeatPos, t);
            return false;
        }
    }

    /**
     * The yaw comes from HORIZONTAL_FACING first, then from FACING only when it is horizontal, and
     * otherwise from NORTH. Direction.toYRot gives SOUTH 0, WEST 90, NORTH 180 and EAST 270, so a
     * FACING of UP yields 180.
     */
    @Unique
    private static float createfurnitureseats$getSeatYaw(Level world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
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
     * Checks run in order, so a path starting sofa_ takes -0.1875 even if it also ends in _bench.
     * Example: for a block at y = 64, a sofa seat sits at 63.8125, a desk chair at 64.125, a bench
     * or pouffe at 64.0625 and anything else at 64.
     */
    @Unique
    private static double createfurnitureseats$getVerticalAdjustment(ResourceLocation id) {
        if (id == null || !"furniture".equals(id.getNamespace())) {
            return 0.0;
        }

        String path = id.getPath();

        if (path.startsWith("sofa_")) {
            return -0.1875;
        }

        if (path.endsWith("_desk_chair")) {
            return 0.125;
        }

        if (path.endsWith("_bench") || path.startsWith("pouffe_")) {
            return 0.0625;
        }

        return 0.0;
    }

    /**
     * The seat counts as occupied when Create reports it taken, or when a nearby bridge seat
     * stores a logical position inside this block.
     */
    @Unique
    private static boolean createfurnitureseats$isBridgeSeatOccupied(Level world, BlockPos pos) {
        if (SeatBlock.isSeatOccupied(world, pos)) {
            return true;
        }

        // The block's box grows by 0.65 on every side, which reaches seat entities shifted up or
        // down by the vertical offsets.
        for (SeatEntity existing : world.getEntitiesOfClass(SeatEntity.class, new AABB(pos).inflate(0.65))) {
            if (!(existing instanceof SableBridgeSeatAccess access)) {
                continue;
            }
            if (!access.createfurnitureseats$isBridgeSeat()) {
                continue;
            }

            Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
            // BlockPos.containing floors each coordinate, so a logical position of (x + 0.5, y, z
            // + 0.5) maps back to the block at (x, y, z).
            if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the computed seat geometry at warn level; it is called before the sub-level test, so it
     * also fires for seats in the normal world.
     */
    @Unique
    private static void createfurnitureseats$debugSeatSetup(
            Level world,
            BlockPos pos,
            ResourceLocation id,
            float yaw,
            Vec3 logicalSeatPos,
            Vec3 entitySeatPos) {
        CREATE_FURNITURE_SEATS$LOGGER.warn(
                "[CreateFurnitureSeatsCompat] Seat debug block={} state={} yaw={} logicalPos={} entityPos={}",
                id,
                world.getBlockState(pos),
                yaw,
                logicalSeatPos,
                entitySeatPos);
    }

    @Inject(
            method = "useItemOn(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/phys/BlockHitResult;D)Lnet/minecraft/world/ItemInteractionResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void createfurnitureseats$useCreateSeatOnSable(
            Level world,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult,
            double yOffset,
            CallbackInfoReturnable<ItemInteractionResult> cir) {
        // Only the server spawns and mounts seats; sneaking players, riders and clicks on the
        // bottom face all fall through to the original method.
        if (world.isClientSide) {
            return;
        }
        if (player.isShiftKeyDown()) {
            return;
        }
        if (player.isPassenger()) {
            return;
        }
        if (hitResult.getDirection() == Direction.DOWN) {
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        // A held item of any kind also leaves the original behaviour in charge.
        if (!stack.isEmpty()) {
            return;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos).getBlock());
        // Sable is queried with the logical position, and occupancy checks match against it; the
        // entity position differs only in y. Example: pos (10, 64, -3) on a sofa gives logical
        // (10.5, 64, -2.5) and entity (10.5, 63.8125, -2.5).
        Vec3 logicalSeatPos = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        Vec3 entitySeatPos = new Vec3(
                pos.getX() + 0.5,
                pos.getY() + createfurnitureseats$getVerticalAdjustment(blockId),
                pos.getZ() + 0.5);
        float seatYaw = createfurnitureseats$getSeatYaw(world, pos);
        createfurnitureseats$debugSeatSetup(world, pos, blockId, seatYaw, logicalSeatPos, entitySeatPos);

        // The probe is never added to the world; it only gives the reflection lookup a SeatEntity
        // runtime class.
        final SeatEntity probe = new SeatEntity(world);
        createfurnitureseats$initReflection(probe);

        if (!createfurnitureseats$isOnSableSublevel(world, logicalSeatPos)) {
            // Leave normal world behavior completely untouched.
            return;
        }

        if (createfurnitureseats$isBridgeSeatOccupied(world, pos)) {
            // Setting a return value cancels the original method, so an occupied seat ends the
            // click without spawning anything.
            cir.setReturnValue(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION);
            return;
        }

        // The bridge flag and logical position are stored before spawning, so occupancy checks can
        // find this seat by its block rather than by its shifted entity position.
        final SeatEntity seat = new SeatEntity(world);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(logicalSeatPos);
        seat.setPos(entitySeatPos.x, entitySeatPos.y, entitySeatPos.z);

        try {
            // The plot position is set before spawning; a failure here is only logged, and the
            // seat is still spawned.
            if (createfurnitureseats$setPlotPosition != null) {
                createfurnitureseats$setPlotPosition.invoke(seat, entitySeatPos);
                CREATE_FURNITURE_SEATS$LOGGER.warn(
                        "[CreateFurnitureSeatsCompat] Spawned Create-like seat for Sable at {} using logicalPos={} entityPos={}",
                        pos,
                        logicalSeatPos,
                        entitySeatPos);
            }
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error(
                    "[CreateFurnitureSeatsCompat] Failed to set Sable plot position for Create-like seat at {}",
                    pos,
                    t);
        }

        // If the world refuses the entity, the click still ends here with
        // PASS_TO_DEFAULT_BLOCK_INTERACTION, and nobody is mounted.
        if (!world.addFreshEntity(seat)) {
            cir.setReturnValue(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION);
            return;
        }

        // Passing true forces the mount even where the usual riding checks would refuse it.
        player.startRiding(seat, true);

        try {
            if (createfurnitureseats$setPlotPosition != null) {
                // The rider gets the same plot position as the seat; a failure is logged, but the
                // player stays mounted.
                createfurnitureseats$setPlotPosition.invoke(player, entitySeatPos);
                CREATE_FURNITURE_SEATS$LOGGER.warn(
                        "[CreateFurnitureSeatsCompat] Assigned rider plotPosition {} for Create-like Sable seat",
                        entitySeatPos);
            }
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error(
                    "[CreateFurnitureSeatsCompat] Failed to assign rider plotPosition for Create-like Sable seat at {}",
                    pos,
                    t);
        }

        // Returning SUCCESS cancels the original method, so the furniture mod's own seating logic
        // does not also run for this click.
        cir.setReturnValue(ItemInteractionResult.SUCCESS);
    }
}
