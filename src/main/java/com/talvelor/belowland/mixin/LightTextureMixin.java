package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the lightmap with a grayscale exponential curve.
 *
 * <p>Each cell is {@code max(falloff^(15-sky) * skyMul, falloff^(15-block))},
 * lifted by the dimension's ambient light, a small gamma boost, night vision
 * and {@code AlphaLighting.MIN_BRIGHTNESS}, then clamped. When it runs, the
 * vanilla update is cancelled.
 */
@Mixin(LightTexture.class)
public abstract class LightTextureMixin {

    @Shadow private boolean f_109873_;
    @Shadow @Final private DynamicTexture f_109870_;
    @Shadow @Final private Minecraft f_109876_;

    @Inject(method = "updateLightTexture", at = @At("HEAD"), cancellable = true)
    private void belowland$alphaLightmap(float partialTicks, CallbackInfo ci) {
        if (!AlphaLighting.ENABLED) return;
        // Only recomputed when flagged dirty.
        if (!f_109873_) return;
        ClientLevel level = f_109876_.f_91073_;
        // With no level or no pixels nothing is cancelled, so the vanilla update still runs.
        if (level == null) return;
        NativeImage pixels = f_109870_.m_117991_();
        if (pixels == null) return;

        // Consume the dirty flag up front.
        f_109873_ = false;

        // The Nether uses its own falloff; everywhere else uses the global one.
        double falloff = AlphaLighting.FALLOFF;
        if (level.m_46472_() == Level.f_46429_) {
            falloff = AlphaLighting.NETHER_FALLOFF;
        }

        // Sky brightness scalar at this partial tick, remapped from [0.2, 1] to [0, 1].
        float skyMul = level.m_104805_(partialTicks);
        // Worked example: 0.6 becomes 0.5. Anything at or below 0.2 becomes 0.
        skyMul = Math.max(0.0F, (skyMul - 0.2F) / 0.8F);
        if (level.m_104819_() > 0) {
            skyMul = 1.0F;                                  // lightning flash
        }

        // Night vision only (no water vision).
        LocalPlayer player = f_109876_.f_91074_;
        float nightVision = 0.0F;
        if (player != null && player.m_21023_(MobEffects.f_19611_)) {
            nightVision = GameRenderer.m_109108_(player, partialTicks);
        }

        float gamma = ((Double) f_109876_.f_91066_.m_231927_().m_231551_()).floatValue();

        // Dimension ambient light raises the floor: lerp(ambient, v, 1).
        float ambient = level.m_6042_().f_63838_();

        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                // Worked example: with falloff 0.8, level 13 gives 0.8^2 = 0.64 before skyMul.
                // Level 15 is always 1.
                float skyVal   = (float) Math.pow(falloff, 15 - sky) * skyMul;
                float blockVal = (float) Math.pow(falloff, 15 - block);

                // Combine as max(sky, block); no colour mixing.
                float v = Math.max(skyVal, blockVal);

                v = Mth.m_14179_(ambient, v, 1.0F);          // NO darkness_scale term

                if (gamma > 0.0F) {                          // gamma brightens mid-tones slightly
                    // Worked example: v 0.5 at gamma 1 gains 0.025 to give 0.525. At v 0 or 1
                    // nothing is added.
                    v += (1.0F - v) * v * gamma * 0.1F;
                }

                if (nightVision > 0.0F) {                    // night vision sets a floor
                    v = Math.max(v, nightVision);
                }

                // The minimum is added last, so it lifts ambient and night-vision results too. The
                // range is then kept within [0, 1].
                v = Mth.m_14036_(v + AlphaLighting.MIN_BRIGHTNESS, 0.0F, 1.0F);

                // Truncates, so v 1.0 maps to 255 and anything under 1/255 maps to 0.
                int g = (int) (v * 255.0F);
                // Column is block light and row is sky light. The same grey goes in all three
                // channels with opaque alpha.
                pixels.m_84988_(block, sky, 0xFF000000 | (g << 16) | (g << 8) | g);
            }
        }
        // Called once, after all 256 cells are written.
        f_109870_.m_117985_();
        // Cancelled so the vanilla update cannot overwrite the grid.
        ci.cancel();
    }
}
