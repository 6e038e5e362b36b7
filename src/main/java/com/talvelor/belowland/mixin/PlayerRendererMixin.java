package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.item.DecaworkerHoldPose;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * While the local player is holding a Decaworker, the first-person hand
 * render poses the two redirected arm parts with the fixed rotations from
 * {@link DecaworkerHoldPose} ({@code ARM_X/ARM_Y/ARM_Z}) instead of vanilla's
 * {@code xRot} reset. Every other part, and every other case, keeps the
 * vanilla value.
 */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * Redirects every write to a ModelPart's xRot inside renderHand, so the replacement must
     * always perform a write itself; returning without one would leave that part's xRot at
     * whatever the last frame left.
     */
    @Redirect(
            method = "renderHand",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/client/model/geom/ModelPart;xRot:F",
                    opcode = Opcodes.PUTFIELD))
    private void belowland$holdFpArm(ModelPart part, float value) {
        PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer) (Object) this).m_7200_();
        // Only the two model parts compared here get the hold pose; the check is by identity, so
        // any other part passes straight through.
        if ((part == model.f_102811_ || part == model.f_103375_)
                && DecaworkerHoldPose.isLocalHolding()) {
            // All three rotations are set here, not just xRot, so yRot and zRot from the hold pose
            // persist on these parts after the hand render.
            part.f_104203_ = DecaworkerHoldPose.ARM_X;
            part.f_104204_ = DecaworkerHoldPose.ARM_Y;
            part.f_104205_ = DecaworkerHoldPose.ARM_Z;
        } else {
            // Falls back to exactly the store vanilla would have made.
            part.f_104203_ = value;
        }
    }
}
