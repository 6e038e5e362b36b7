package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;
import com.talvelor.belowland.item.ThirdJusticeItem;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Alpha-era gameplay-feel mixins:
 * {@code sweepAttack} suppressed; no arm swing on item drop; the view-bob input
 * zeroed while the walk distance doesn't change; hitting a sheep with a sword or
 * axe shears it; and Third Justice can't be shield-disabled.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {

    /** DISABLE_SWEEP_PARTICLES: cancel the sweep attack and its particles. */
    @Inject(method = "sweepAttack", at = @At("HEAD"), cancellable = true)
    private void belowland$noSweepParticles(CallbackInfo ci) {
        if (!AlphaLighting.ENABLED) return;
        // With either flag off, the vanilla sweep still runs.
        if (AlphaLighting.DISABLE_SWEEP_PARTICLES) ci.cancel();
    }

    /** DISABLE_SWING_ON_DROP: skip the arm swing when dropping an item. */
    @Redirect(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private void belowland$noSwingOnDrop(Player player, InteractionHand hand) {
        // Only the swing inside this drop overload is skipped. Otherwise the call is forwarded
        // unchanged.
        if (AlphaLighting.ENABLED && AlphaLighting.DISABLE_SWING_ON_DROP) return;
        player.m_6674_(hand);
    }

    /** DISABLE_COLLISION_BOB: replace the second argument of aiStep's
     *  {@code Math.min} (the horizontal speed feeding the view bob) with 0 when
     *  {@code f_19787_ == f_19867_}, i.e. the walk distance didn't change. */
    @ModifyArg(method = "aiStep",
            index = 1,
            at = @At(value = "INVOKE",
                    target = "Ljava/lang/Math;min(FF)F"))
    private float belowland$noCollisionBob(float current) {
        // No ordinal, so this applies to every Math.min(float, float) call in aiStep.
        if (AlphaLighting.ENABLED && AlphaLighting.DISABLE_COLLISION_BOB) {
            Player self = (Player) (Object) this;
            return self.f_19787_ == self.f_19867_ ? 0.0F : current;
        }
        return current;
    }

    /** ALPHA_SHEEP_SHEAR: a sword or axe hit shears the attacked sheep. */
    @Inject(method = "attack", at = @At("HEAD"))
    private void belowland$alphaSheepShear(Entity target, CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.ALPHA_SHEEP_SHEAR) return;
        if (!(target instanceof Sheep sheep)) return;
        // Client-side copies of the sheep are skipped.
        if (sheep.m_9236_().f_46443_) return;   // server only
        if (!sheep.m_6220_()) return;           // only sheep ready for shearing
        Player self = (Player) (Object) this;
        Item weapon = self.m_21205_().m_41720_();
        // Only the main-hand item counts. Other weapons leave the sheep alone.
        if (!(weapon instanceof SwordItem) && !(weapon instanceof AxeItem)) return;
        // Runs at HEAD, so the sheep is sheared before the attack itself, which continues
        // normally.
        sheep.m_5851_(SoundSource.PLAYERS);
    }

    /** Shields can't be disabled while Third Justice is the item in use. */
    @Inject(method = "disableShield", at = @At("HEAD"), cancellable = true)
    private void belowland$thirdJusticeNoDisable(boolean sprinting, CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // Checks the item currently in use, not merely held. Any other item lets the shield be
        // disabled as usual.
        if (self.m_21211_().m_41720_() instanceof ThirdJusticeItem) {
            ci.cancel();
        }
    }
}
