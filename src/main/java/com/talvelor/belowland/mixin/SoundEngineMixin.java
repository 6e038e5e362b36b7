package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.sound.BelowlandMusicVolume;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales every belowland AMBIENT track by the Belowland music volume.
 *
 * Applied to the result of {@code calculateVolume} and clamped to 0..1.
 * Deliberately scoped to {@code belowland:ambient.*}; all other sounds keep
 * their vanilla volume.
 */
@Mixin(SoundEngine.class)
public class SoundEngineMixin {

    /**
     * Runs on vanilla's return value, so the category and master volume are already applied before
     * scaling.
     */
    @Inject(method = "calculateVolume(Lnet/minecraft/client/resources/sounds/SoundInstance;)F",
            at = @At("RETURN"), cancellable = true)
    private void belowland$scaleMusic(SoundInstance sound, CallbackInfoReturnable<Float> cir) {
        ResourceLocation loc = sound.m_7904_();
        if (loc == null) return;
        if (!loc.m_135827_().equals("belowland")) return;
        // Matches on path prefix only; example "belowland:ambient.cave" is scaled,
        // "belowland:music.cave" is not.
        if (!loc.m_135815_().startsWith("ambient.")) return;

        // Example: vanilla 0.8 times slider 0.5 gives 0.4; the clamp keeps a scale above 1 from
        // pushing past full volume.
        cir.setReturnValue(Mth.m_14036_(cir.getReturnValueF() * BelowlandMusicVolume.get(), 0f, 1f));
    }
}
