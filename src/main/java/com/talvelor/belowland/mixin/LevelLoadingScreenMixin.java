/*
 * Takes over the loading screen's render when both AlphaLighting flags are set. It calls
 * m_280039_, draws two fixed centred labels and a two-pixel bar filled from the shadowed listener,
 * then cancels the rest of render.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The old "Generating level / Building terrain" loading card — replaces the
 * level loading screen's rendering with a plain background and a raw progress
 * bar drawn straight off the StoringChunkProgressListener.
 */
@Mixin(LevelLoadingScreen.class)
public abstract class LevelLoadingScreenMixin extends Screen {

    /**
     * Shadowed listener of the target screen; it is only read here, to size the bar fill.
     */
    @Shadow @Final private StoringChunkProgressListener f_96138_;

    /** Required by the Screen superclass; never invoked for a mixin. */
    protected LevelLoadingScreenMixin() { super(null); }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void belowland$alphaLoadingScreen(GuiGraphics gui, int mouseX, int mouseY, float partialTick,
                                              CallbackInfo ci) {
        // With either flag off this returns without cancelling, so the vanilla render runs
        // unchanged.
        if (!AlphaLighting.ENABLED || !AlphaLighting.OLD_LOADING_SCREEN) return;

        // cx and cy are half of f_96543_ and f_96544_, and the labels and bar are all placed
        // relative to this point.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        this.m_280039_(gui);
        gui.m_280653_(this.f_96547_, Component.m_237113_("Generating level"), cx, cy - 20, 0xFFFFFFFF);
        gui.m_280653_(this.f_96547_, Component.m_237113_("Building terrain"), cx, cy - 4, 0xFFFFFFFF);

        // The cap keeps the fill inside the 100-pixel track: 37 fills 37 pixels, while 120 fills
        // only 100.
        int progress = Math.min(this.f_96138_.m_9674_(), 100);
        int barX = cx - 50;
        int barY = cy + 16;
        // The gray track is drawn first so the green fill drawn after it covers its left part.
        gui.m_280509_(barX, barY, barX + 100, barY + 2, 0xFF808080);
        gui.m_280509_(barX, barY, barX + progress, barY + 2, 0xFF80FF80);

        // Cancelling skips the whole vanilla render, so nothing is drawn over this card.
        ci.cancel();
    }
}
