/*
 * Hooks the head of both block-state use methods, the one with a held item and the one without,
 * and hands the click with the clicked state to SableSeatBridge. A non-null result from the bridge
 * becomes the method's result, and the normal block handling is skipped. A null result lets the
 * game carry on as if no hook were there.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.SableSeatBridge;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets Handcrafted, Another Furniture and Quark seats on Sable sub-levels seat the player through {@link SableSeatBridge}.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {

    /**
     * cancellable = true is what lets setReturnValue end the call early; on a non-cancellable
     * injection Mixin throws instead.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void createfurnitureseats$useItemOnSableSeat(
            ItemStack stack,
            Level world,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult,
            CallbackInfoReturnable<ItemInteractionResult> cir) {
        // The cast goes through Object because the compiler sees this as the mixin class, while at
        // run time it is the block state being used; the held stack is not passed on.
        ItemInteractionResult result = SableSeatBridge.tryUseItemOnSableSeat(world, player, hand, hitResult, (BlockState) (Object) this);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }

    /**
     * Same pattern for an empty-hand click, which brings no hand or stack to the bridge.
     */
    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void createfurnitureseats$useWithoutItemOnSableSeat(
            Level world,
            Player player,
            BlockHitResult hitResult,
            CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = SableSeatBridge.tryUseWithoutItemOnSableSeat(world, player, hitResult, (BlockState) (Object) this);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
