/*
 * Adds one OptionInstance to the array passed to the first addSmall call in init; the slider reads
 * BelowlandMusicVolume when built and writes it on change.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.sound.BelowlandMusicVolume;

import java.util.Arrays;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.SoundOptionsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Adds a "Belowland Music" slider to vanilla's Options -> Music & Sounds,
 * beside the other sliders.
 */
@Mixin(SoundOptionsScreen.class)
public class SoundOptionsScreenMixin {

    /**
     * ordinal 0 limits this to the first addSmall invocation in init, and index 0 is its varargs
     * array.
     */
    @ModifyArg(method = "init",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/OptionsList;addSmall([Lnet/minecraft/client/OptionInstance;)V",
                    ordinal = 0),
            index = 0)
    private OptionInstance<?>[] belowland$appendMusicSlider(OptionInstance<?>[] options) {
        // Appended to the options of the first addSmall() call only.
        OptionInstance<?>[] out = Arrays.copyOf(options, options.length + 1);
        // The new slot is the last one, so 3 vanilla options grow to 4 and the slider sits at
        // index 3, after them.
        out[options.length] = belowland$musicSlider();
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static OptionInstance<Double> belowland$musicSlider() {
        // Built fresh each time init runs, so its start value is whatever
        // BelowlandMusicVolume.get() returns then, and each change is stored back as a float.
        return new OptionInstance<Double>(
                "options.belowland.music_volume",
                OptionInstance.m_231498_(),
                (caption, value) -> {
                    // Rounds to a whole percent: 0.456 shows 46%, while anything under 0.005
                    // rounds to 0 and shows CommonComponents.f_130654_ instead of 0%.
                    int pct = (int) Math.round(value * 100.0);
                    return Options.m_231921_(caption,
                            pct == 0 ? CommonComponents.f_130654_ : Component.m_237113_(pct + "%"));
                },
                OptionInstance.UnitDouble.INSTANCE,
                (double) BelowlandMusicVolume.get(),
                value -> BelowlandMusicVolume.set(value.floatValue()));
    }
}
