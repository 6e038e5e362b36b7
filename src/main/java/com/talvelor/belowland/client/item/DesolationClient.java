package com.talvelor.belowland.client.item;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.item.DesolationItem;
import com.talvelor.belowland.network.C2SDesolationReleasePacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Desolation, client side of the charge its tooltip describes: "Hold LEFT CLICK to tear open a
 * portal to the Liminal." Pressing the left button with the Desolation in the main hand outside
 * the liminal dimensions starts a charge instead of a swing; each client tick adds one, up to
 * {@link DesolationItem#MAX_CHARGE_TICKS}; letting go sends the count in
 * {@link C2SDesolationReleasePacket}. The server opens the portal only for charges of at least
 * {@link DesolationItem#MIN_CHARGE_TICKS}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DesolationClient {
    private DesolationClient() {}

    private static boolean charging = false;
    /**
     * A count of client ticks, from 0 up to MAX_CHARGE_TICKS.
     */
    private static int chargeTicks = 0;

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        if (event.getAction() == GLFW.GLFW_PRESS) {
            // Clicks in a screen belong to the screen.
            if (lp == null || mc.f_91080_ != null) return;
            // Only the main hand is checked; a Desolation in the off hand does not charge.
            if (!(lp.m_21205_().m_41720_() instanceof DesolationItem)) return;
            // Inside a liminal the Desolation travels by right click and the server ignores a
            // charge, so the left button keeps its normal use there.
            if (ModDimensions.isLiminalDimension(lp.m_9236_().m_46472_())) return;
            charging = true;
            // Every press starts a fresh count from 0.
            chargeTicks = 0;
            // The held button charges; it must not also swing or mine.
            event.setCanceled(true);
        } else if (event.getAction() == GLFW.GLFW_RELEASE && charging) {
            charging = false;
            // The raw count is sent; whether it reaches MIN_CHARGE_TICKS is up to the server.
            ModNetworking.sendToServer(new C2SDesolationReleasePacket(chargeTicks));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END phase; ticks add up only while the button is held and charging.
        if (event.phase != TickEvent.Phase.END || !charging) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        // Losing the item, the world or the focus to a screen drops the charge without sending.
        if (lp == null || mc.f_91080_ != null || !(lp.m_21205_().m_41720_() instanceof DesolationItem)) {
            charging = false;
            return;
        }
        // While paused, the count is held, not dropped.
        if (mc.m_91104_()) return;
        // The count stops at the cap, so holding longer sends MAX_CHARGE_TICKS.
        if (chargeTicks < DesolationItem.MAX_CHARGE_TICKS) chargeTicks++;
    }
}
