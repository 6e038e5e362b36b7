package com.talvelor.belowland.client.liquid;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The flood death cutscene: pins the player at the death spot, freezes the
 * rising liquid, plays the death sound and opens {@link FloodDeathScreen}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class FloodDeathCutscene {

    private FloodDeathCutscene() {}

    private static boolean active = false;
    private static long startMillis = 0L;

    // Death spot the player is held at while the cutscene runs.
    private static double deathX, deathY, deathZ;
    private static float deathYaw, deathPitch;

    public static boolean isActive() {
        return active;
    }

    /** Wall-clock seconds since the cutscene began. */
    public static double deathSeconds() {
        return (System.currentTimeMillis() - startMillis) / 1000.0;
    }

    /** Begin the cutscene. A repeat request while active is a no-op. */
    public static void begin() {
        // Guard keeps the recorded death spot and start time from being overwritten by a second
        // death event.
        if (active) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;

        active = true;
        startMillis = System.currentTimeMillis();
        deathX = p.m_20185_();
        deathY = p.m_20186_();
        deathZ = p.m_20189_();
        deathYaw = p.m_146908_();
        deathPitch = p.m_146909_();

        // Freeze the rising liquid + animation clock.
        ClientRisingLiquid.freeze();

        // The death sound.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                ModSounds.FLOOD_DEATH.get(), 1.0f, 1.0f));

        Belowland.LOGGER.info("[Belowland] flood death cutscene");

        // Our own death screen, also used for hardcore worlds.
        boolean hardcore = mc.f_91073_ != null && mc.f_91073_.m_6106_().m_5466_();
        // Hardcore flag is taken from the client level; with no level it defaults to non-hardcore.
        Component msg = Component.m_237113_("Fused into the mass");
        mc.m_91152_(new FloodDeathScreen(msg, hardcore));
    }

    /** End the cutscene and unfreeze the rising liquid. */
    public static void end() {
        active = false;
        ClientRisingLiquid.unfreeze();
    }

    /** While active, hold the player still at the death spot and pose. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        // Reapplied every tick because movement and input would otherwise drift the player off the
        // death spot.
        if (ev.phase != TickEvent.Phase.END || !active) return;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        // Zero velocity and resetting old position/rotation keep interpolation from showing motion
        // between ticks.
        p.m_20256_(Vec3.f_82478_);
        p.m_6034_(deathX, deathY, deathZ);
        p.m_146922_(deathYaw);
        p.m_146926_(deathPitch);
        p.m_146867_();
    }

    /** Hide the HUD while a {@link FloodDeathScreen} is in its hold phase. */
    @SubscribeEvent
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        if (Minecraft.m_91087_().f_91080_ instanceof FloodDeathScreen f && f.isHoldPhase()) {
            event.setCanceled(true);
        }
    }

    /** Never let another death screen replace ours during the cutscene. */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!active) return;
        Screen ns = event.getNewScreen();
        // Only the vanilla death screen is blocked; other screens may still open during the
        // cutscene.
        if (ns instanceof DeathScreen && !(ns instanceof FloodDeathScreen)) {
            event.setCanceled(true);
        }
    }
}
