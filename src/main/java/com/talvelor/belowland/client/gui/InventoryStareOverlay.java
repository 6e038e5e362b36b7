package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.event.Phase;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * From phase 3 on, while the inventory screen is open, the player's body
 * is turned to yaw 180° and the head and look direction are set to 180°
 * plus a random jitter, so the character in the preview stares off in an
 * unnatural direction. The original rotations are saved before vanilla
 * renders the screen and restored afterwards.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class InventoryStareOverlay {

    /** RNG for the "twitchy" effect — a new random offset every rendered frame. */
    private static final Random RNG = new Random();

    /** Snapshot of the player's body/head rotation before the inventory screen
     *  changes them. Saved on Pre, restored on Post. */
    private static float savedYBodyRot;
    private static float savedYHeadRot;
    private static float savedYBodyRotO;
    private static float savedYHeadRotO;
    private static float savedYRot;
    private static float savedXRot;

    /**
     * Guards the Post handler so it only restores values that Pre actually stashed in the same
     * frame.
     */
    private static boolean saved = false;

    private InventoryStareOverlay() {}

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Below phase 3 nothing is saved, so Post finds saved false and leaves the player alone.
        if (!ClientPhaseState.atLeast(Phase.PHASE_3)) return;
        if (!(event.getScreen() instanceof InventoryScreen)) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Stash so we can restore on Post.
        savedYBodyRot = player.f_20883_;
        savedYHeadRot = player.f_20885_;
        savedYBodyRotO = player.f_20884_;
        savedYHeadRotO = player.f_20886_;
        savedYRot = player.m_146908_();
        savedXRot = player.m_146909_();
        saved = true;

        // Both current and previous body yaw are set so interpolation between them cannot blend
        // back toward the real rotation.
        player.f_20883_ = 180.0F;
        player.f_20884_ = 180.0F;
        // Random head offset: 180° ± up to 80° yaw and ± up to 60° pitch,
        // re-rolled every frame.
        float twitchYaw = (RNG.nextFloat() - 0.5F) * 160.0F;
        float twitchPitch = (RNG.nextFloat() - 0.5F) * 120.0F;
        player.f_20885_ = 180.0F + twitchYaw;
        // Previous head yaw matches the current one so the preview shows no interpolated turn
        // within the frame.
        player.f_20886_ = 180.0F + twitchYaw;
        player.m_146922_(180.0F + twitchYaw);
        player.m_146926_(twitchPitch);
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!saved) return;
        if (!(event.getScreen() instanceof InventoryScreen)) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a player there is nothing to restore; the flag is dropped so stale values are
        // never applied later.
        if (player == null) {
            saved = false;
            return;
        }
        // Restores every stashed value so the in-world view and movement keep the real facing
        // after the screen draws.
        player.f_20883_ = savedYBodyRot;
        player.f_20885_ = savedYHeadRot;
        player.f_20884_ = savedYBodyRotO;
        player.f_20886_ = savedYHeadRotO;
        player.m_146922_(savedYRot);
        player.m_146926_(savedXRot);
        saved = false;
    }
}
