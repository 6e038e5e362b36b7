package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.ScaryScreenshotPopup;

import java.io.File;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts click events with action {@code OPEN_FILE} and value
 * {@code belowland:scaryview:PATH} and triggers the scary screenshot popup
 * for that path instead of vanilla's open-file handling.
 */
@Mixin(Screen.class)
public class ScreenChatClickMixin {

    /**
     * Cancels vanilla handling only for the matching prefix; every other click, including ordinary
     * OPEN_FILE values, falls through untouched.
     */
    @Inject(method = "handleComponentClicked", at = @At("HEAD"), cancellable = true)
    private void belowland$scaryView(Style style, CallbackInfoReturnable<Boolean> cir) {
        if (style == null) return;
        ClickEvent ce = style.m_131182_();
        if (ce == null) return;
        if (ce.m_130622_() != ClickEvent.Action.OPEN_FILE) return;
        String value = ce.m_130623_();
        // Example: value "belowland:scaryview:shots/a.png" yields path "shots/a.png"; an empty
        // remainder still triggers with an empty File.
        if (value == null || !value.startsWith("belowland:scaryview:")) return;
        String path = value.substring("belowland:scaryview:".length());
        ScaryScreenshotPopup.trigger(new File(path));
        // Returning true marks the click as handled, so vanilla never tries to open the file.
        cir.setReturnValue(true);
    }
}
