/*
 * Injects at the head of Screen.mouseClicked, before vanilla handles the click, and looks the
 * sound up in the sound event registry on each click.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.dimension.GoodMemoriesClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plays the {@code belowland:ui_press} sound for every mouse click on any
 * screen, but only while Good Memories is active.
 */
@Mixin(Screen.class)
public class ScreenClickSoundMixin {

    /**
     * Not cancellable, so vanilla's click handling and return value are unchanged, and a click
     * that hits no widget still plays the sound.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void belowland$xboxClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!GoodMemoriesClient.isActive()) return;
        SoundEvent ev = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("belowland", "ui_press"));
        // If the lookup gives null, the click stays silent instead of failing.
        if (ev == null) return;
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ev, 1.0F));
    }
}
