/*
 * Extends Create's contraption assembly and disassembly so that furniture and handcrafted seat
 * blocks behave like Create seats. Two hooks run when moveBlock returns. The first records a
 * recognised seat block through Contraption's own moveSeat, skipping the upper half of a desk
 * chair. The second queues the other half of a desk chair so both halves are assembled together.
 * When passengers are put back into the world, each one whose seat index maps to a custom seat
 * block that is still free is seated on it again. Seat blocks are recognised only by registry
 * namespace and path.
 */
package dev.example.createfurnitureseats.mixin;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(Contraption.class)
public abstract class ContraptionMixin {

    /**
     * Shadowed Contraption method; the empty body is replaced by the target's implementation, so
     * calling it runs Contraption's own moveSeat for the given position.
     */
    @Shadow
    private void moveSeat(Level world, BlockPos pos) {}

    @Shadow
    public abstract Map<UUID, Integer> getSeatMapping();

    @Shadow
    public abstract List<BlockPos> getSeats();

    /**
     * Runs after moveBlock returns; CAPTURE_FAILSOFT supplies its locals pos and state, and if
     * they cannot be matched the injection is skipped with a warning instead of failing.
     */
    @Inject(
            method = "moveBlock",
            at = @At("RETURN"),
            locals = LocalCapture.CAPTURE_FAILSOFT
    )
    private void createfurnitureseats$moveCustomSeats(
            Level world,
            Direction forcedDirection,
            Queue<BlockPos> frontier,
            Set<BlockPos> visited,
            CallbackInfoReturnable<Boolean> cir,
            BlockPos pos,
            BlockState state) {

        // A false result from moveBlock means the block was not taken into the contraption, so no
        // seat is recorded.
        if (!cir.getReturnValue()) {
            return;
        }

        Block block = state.getBlock();
        if (!createfurnitureseats$isCustomSeat(block)) {
            return;
        }

        // Two-block desk chairs only register a seat for their lower half.
        if (createfurnitureseats$isDeskChair(state)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            return;
        }

        this.moveSeat(world, pos);
    }

    /**
     * A second hook on the same return point adds the matching half of a desk chair to the search
     * frontier so the two halves travel together.
     */
    @Inject(
            method = "moveBlock",
            at = @At("RETURN"),
            locals = LocalCapture.CAPTURE_FAILSOFT
    )
    private void createfurnitureseats$includeDeskChairPair(
            Level world,
            Direction forcedDirection,
            Queue<BlockPos> frontier,
            Set<BlockPos> visited,
            CallbackInfoReturnable<Boolean> cir,
            BlockPos pos,
            BlockState state) {

        if (!cir.getReturnValue() || !createfurnitureseats$isDeskChair(state)) {
            return;
        }

        // Example: a LOWER half at (0, 64, 0) looks at (0, 65, 0), and an UPPER half at (0, 65, 0)
        // looks back at (0, 64, 0).
        BlockPos otherHalfPos = (state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER)
                ? pos.above()
                : pos.below();

        BlockState otherHalfState = world.getBlockState(otherHalfPos);
        // The neighbour must be the same block and carry the half property, so an unrelated block
        // above or below is not pulled in.
        if (!otherHalfState.is(state.getBlock()) || !otherHalfState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return;
        }

        // Skipping positions that are already visited or queued keeps a half from being processed
        // twice.
        if (!visited.contains(otherHalfPos) && !frontier.contains(otherHalfPos)) {
            frontier.add(otherHalfPos);
        }
    }

    @Inject(
            method = "addPassengersToWorld",
            at = @At("RETURN")
    )
    private void createfurnitureseats$restorePassengersToCustomSeats(
            Level world,
            StructureTransform transform,
            List<Entity> seatedEntities,
            CallbackInfo ci) {

        // Each passenger's seat index comes from the seat mapping and indexes into getSeats;
        // passengers with a missing or out-of-range index are skipped.
        for (Entity seatedEntity : seatedEntities) {
            Integer seatIndex = this.getSeatMapping().get(seatedEntity.getUUID());
            if (seatIndex == null || seatIndex < 0 || seatIndex >= this.getSeats().size()) {
                continue;
            }

            // transform.apply maps the stored seat position to the world position where the
            // contraption was placed.
            BlockPos seatPos = transform.apply(this.getSeats().get(seatIndex));
            Block block = world.getBlockState(seatPos).getBlock();

            // Re-seat the passenger on a custom furniture seat that is still free.
            if (!createfurnitureseats$isCustomSeat(block) || SeatBlock.isSeatOccupied(world, seatPos)) {
                continue;
            }

            SeatBlock.sitDown(world, seatPos, seatedEntity);
        }
    }

    /**
     * True only for blocks that have the double-block-half property and a furniture id whose path
     * ends in _desk_chair.
     */
    private static boolean createfurnitureseats$isDeskChair(BlockState state) {
        if (!state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null
                && "furniture".equals(id.getNamespace())
                && id.getPath().endsWith("_desk_chair");
    }

    /**
     * Example: furniture:x_chair gives false, because the furniture branch accepts no plain _chair
     * suffix, while handcrafted:x_chair gives true; any id in another namespace gives false.
     */
    private static boolean createfurnitureseats$isCustomSeat(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) {
            return false;
        }

        String namespace = id.getNamespace();
        String path = id.getPath();

        if ("furniture".equals(namespace)) {
            return path.endsWith("_desk_chair")
                    || path.endsWith("_bench")
                    || path.startsWith("pouffe_")
                    || path.startsWith("sofa_");
        }

        if ("handcrafted".equals(namespace)) {
            return "bench".equals(path)
                    || "frozen_bench".equals(path)
                    || path.endsWith("_bench")
                    || path.endsWith("_chair")
                    || path.endsWith("_couch")
                    || path.endsWith("_dining_bench")
                    || path.endsWith("_cushion");
        }

        return false;
    }
}
