/*
 * Keeps Create seat entities flagged as bridge seats in place on the server while they carry a
 * rider and stand on a recognized furniture block, and clears the rider's Sable plot position when
 * a passenger leaves such a seat. Other code sets the flag and a logical seat position on each
 * seat through the SableBridgeSeatAccess accessors, and the hooks here read them. The seat block
 * comes from the logical position when one is set, otherwise from the entity's own block position,
 * and is matched by its registry namespace and path patterns.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SeatEntity.class)
public abstract class SeatEntityBridgeMixin implements SableBridgeSeatAccess {
    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();

    /**
     * Defaults to false, so both hooks below do nothing for ordinary Create seats until the setter
     * is called.
     */
    @Unique
    private boolean createfurnitureseats$bridgeSeat;

    /**
     * May be null, in which case isCustomSeat falls back to the entity's block position.
     */
    @Unique
    private Vec3 createfurnitureseats$logicalSeatPos;

    /**
     * Static and shared by every seat: it is resolved once from the first bridge-seat passenger's
     * class and then reused.
     */
    @Unique
    private static Method createfurnitureseats$setPlotPositionMethod;

    @Override
    public void createfurnitureseats$setBridgeSeat(final boolean value) {
        this.createfurnitureseats$bridgeSeat = value;
    }

    @Override
    public boolean createfurnitureseats$isBridgeSeat() {
        return this.createfurnitureseats$bridgeSeat;
    }

    @Override
    public void createfurnitureseats$setLogicalSeatPos(final Vec3 pos) {
        this.createfurnitureseats$logicalSeatPos = pos;
    }

    @Override
    public Vec3 createfurnitureseats$getLogicalSeatPos() {
        return this.createfurnitureseats$logicalSeatPos;
    }

    // Skips Create's own tick (which would discard the seat) while an occupied bridge seat still sits on a known furniture block.
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void createfurnitureseats$keepBridgeSeatAlive(final CallbackInfo ci) {
        final SeatEntity self = (SeatEntity) (Object) this;
        // On the client, and for seats without the flag, Create's tick runs unchanged.
        if (!this.createfurnitureseats$bridgeSeat || self.level().isClientSide) {
            return;
        }

        // An empty seat also reaches the end without cancelling, so Create's tick still runs for
        // it; only an occupied seat on a recognized block skips it.
        if (self.isVehicle() && !createfurnitureseats$isCustomSeat(self)) {
            return;
        } else if (self.isVehicle()) {
            ci.cancel();
            return;
        }
    }

    @Inject(method = "removePassenger", at = @At("TAIL"))
    private void createfurnitureseats$clearPassengerPlotPosition(final Entity passenger, final CallbackInfo ci) {
        if (!this.createfurnitureseats$bridgeSeat || passenger == null) {
            return;
        }

        try {
            // Sable's setter is looked up reflectively so there is no compile-time dependency on it.
            if (createfurnitureseats$setPlotPositionMethod == null) {
                // getMethod finds only public methods, inherited ones included.
                createfurnitureseats$setPlotPositionMethod = passenger.getClass().getMethod(
                        "sable$setPlotPosition",
                        Vec3.class
                );
            }

            // Passing null clears the position; the Vec3 cast makes the null a single argument
            // rather than a null varargs array.
            createfurnitureseats$setPlotPositionMethod.invoke(passenger, (Vec3) null);
            CREATE_FURNITURE_SEATS$LOGGER.warn(
                    "[CreateFurnitureSeatsCompat] Cleared rider plotPosition after leaving Create-like Sable seat"
            );
        } catch (final NoSuchMethodException ignored) {
        } catch (final Throwable t) {
            // A rider class without the setter is ignored silently by the catch above; any other
            // failure is logged here, including an exception thrown inside the setter, which
            // arrives wrapped by invoke.
            CREATE_FURNITURE_SEATS$LOGGER.error(
                    "[CreateFurnitureSeatsCompat] Failed to clear rider plotPosition after leaving Create-like Sable seat",
                    t
            );
        }
    }

    @Unique
    private static boolean createfurnitureseats$isCustomSeat(final SeatEntity seat) {
        final Vec3 anchor = ((SableBridgeSeatAccess) seat).createfurnitureseats$getLogicalSeatPos();
        // containing floors each coordinate, e.g. an anchor of (3.5, 64.2, -1.5) gives block (3,
        // 64, -2).
        final BlockPos blockPos = anchor != null ? BlockPos.containing(anchor) : seat.blockPosition();
        final ResourceLocation id = BuiltInRegistries.BLOCK.getKey(seat.level().getBlockState(blockPos).getBlock());
        if (id == null) {
            return false;
        }

        final String namespace = id.getNamespace();
        final String path = id.getPath();
        // For example, handcrafted:oak_chair matches on the "_chair" suffix, while quark:oak_chair
        // returns false because the quark case accepts only "_stool".
        return switch (namespace) {
            case "furniture" -> path.endsWith("_desk_chair")
                    || path.endsWith("_bench")
                    || path.startsWith("pouffe_")
                    || path.startsWith("sofa_");
            case "handcrafted" -> "bench".equals(path)
                    || "frozen_bench".equals(path)
                    || path.endsWith("_bench")
                    || path.endsWith("_chair")
                    || path.endsWith("_couch")
                    || path.endsWith("_dining_bench")
                    || path.endsWith("_cushion");
            case "another_furniture" -> path.endsWith("_bench")
                    || path.endsWith("_chair")
                    || path.endsWith("_sofa")
                    || path.endsWith("_stool")
                    || path.endsWith("_tall_stool");
            case "quark" -> path.endsWith("_stool");
            default -> false;
        };
    }
}
