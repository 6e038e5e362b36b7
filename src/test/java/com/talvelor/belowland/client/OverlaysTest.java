/*
 * Checks HUD and screen effects by sending the mod's own packets to the player and comparing what
 * Drawn records in frames before and after. newDraws sends one packet, ticks once and returns the
 * calls the later frame made beyond the earlier one. blacks counts opaque black fills, and any
 * looks for a colour while ignoring fills with alpha 00. Each test starts with no screen open
 * after Ticking.until has run to its limit. The GL-dependent test runs only when
 * Window.hasGlContext() reports a context.
 */
package com.talvelor.belowland.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mojang.blaze3d.platform.Window;
import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.effect.ImpactFrameClient;
import com.talvelor.belowland.client.effect.ParryEffectClient;
import com.talvelor.belowland.client.gui.TeleportFlashOverlay;
import com.talvelor.belowland.client.item.ThirdJusticeAnims;
import com.talvelor.belowland.client.screen.CuratorPagesScreen;
import com.talvelor.belowland.mixin.ScreenChatClickMixin;
import com.talvelor.belowland.network.DistortedChaseStartPacket;
import com.talvelor.belowland.network.FlashScreenPacket;
import com.talvelor.belowland.network.ImpactFramePacket;
import com.talvelor.belowland.network.InputLockPacket;
import com.talvelor.belowland.network.JumpscarePacket;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CBlackoutPacket;
import com.talvelor.belowland.network.S2CCinematicMessagePacket;
import com.talvelor.belowland.network.S2CCuratorPagesPacket;
import com.talvelor.belowland.network.S2CDesolationTransitionPacket;
import com.talvelor.belowland.network.S2CParryEffectPacket;
import com.talvelor.belowland.network.S2CShieldBlockPacket;
import com.talvelor.belowland.network.WakeFlashPacket;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** HUD overlays and screen effects, driven by the packets the mod sends and by the client's state. */
class OverlaysTest {
    private static final Minecraft MC = Game.client();

    /** Flashes and fades of what came before have run out. */
    @BeforeEach
    void calm() {
        MC.m_91152_(null);
        // The condition never holds, so until always runs its whole 1300 limit, waiting out
        // flashes and fades that earlier tests started.
        Ticking.until(() -> false, 1300);
    }

    /** Sends the packet to the player as the mod does, ticks, and gives back what the next frame draws that the last did not. */
    private static List<String> newDraws(Object packet) {
        // The earlier frame's calls are taken before the packet is sent, so they show the state
        // without it.
        List<String> before = Drawn.frame().calls;
        ModNetworking.sendToPlayer(Game.player(), packet);
        Game.ticks(1);
        List<String> after = new ArrayList<>(Drawn.frame().calls);
        // Each earlier call is removed once from a copy, giving a multiset difference: a fill
        // drawn twice now and once before shows up once.
        before.forEach(after::remove);
        return after;
    }

    private static long blacks() {
        // Drawn prints colours as eight hex digits of ARGB, so this string is fully opaque black
        // only.
        return Drawn.frame().calls.stream().filter("fill ff000000"::equals).count();
    }

    private static boolean any(List<String> draws, String colour) {
        // Matches on the RGB suffix so any alpha counts except 00, which draws nothing; for
        // example, fill 80ff6a12 matches ff6a12.
        return draws.stream().anyMatch(d -> d.endsWith(colour) && !d.startsWith("fill 00"));
    }

    @Test
    void packetsTheModSendsDriveTheHud() {
        assertTrue(newDraws(new FlashScreenPacket()).contains("fill ff000000"), "teleport flash");
        assertTrue(newDraws(new JumpscarePacket()).contains("fill ff8a0000"), "jumpscare strobe");
        List<String> impact = newDraws(new ImpactFramePacket(0, 64, 0, 6, 0.8f));
        assertTrue(any(impact, "ff6a12"), impact::toString);
        // The packet's last argument, 0.8, must arrive unchanged as ImpactFrameClient's intensity.
        assertEquals(0.8f, ImpactFrameClient.getIntensity());
        // 40% of 0.5 is 0.2, and 0.2 × 255 = 51 = 0x33, hence the fill 33ffffff.
        assertTrue(newDraws(new S2CParryEffectPacket(0.5f)).contains("fill 33ffffff"), "parry flash at 40% of 0.5");
        assertEquals(0.5f, ParryEffectClient.getIntensity());
        newDraws(new S2CDesolationTransitionPacket());
        // The white-out comes after the first frame, so frames are polled until a full white fill
        // appears; a negative result from until means the limit ran out.
        assertTrue(Ticking.until(() -> Drawn.frame().calls.contains("fill ffffffff"), 4000) >= 0, "desolation white-out");
        assertTrue(any(newDraws(new WakeFlashPacket()), "000000"), "mimicer wake flash");
        List<String> fade = newDraws(new S2CCinematicMessagePacket("Nothing is left", 1500));
        assertTrue(any(fade, "000000"), "fade from black");
        assertTrue(Ticking.until(() -> Drawn.frame().drawnText().contains("Nothing is left"), 1500) >= 0, "cinematic text");

        newDraws(new S2CBlackoutPacket(true));
        // A never-true condition makes until time out with a negative result, and after that whole
        // wait the opaque black fill must still be drawn.
        assertTrue(Ticking.until(() -> false, 1200) < 0 && Drawn.frame().calls.contains("fill ff000000"), "blackout holds");
        newDraws(new S2CBlackoutPacket(false));
        // Turning blackout off must clear TeleportFlashOverlay.hold.
        assertFalse(TeleportFlashOverlay.hold);
    }

    @Test
    void packetsTheModSendsDriveTheClientState() {
        newDraws(new InputLockPacket(true));
        // Each lock packet gets one more tick before the client state is checked.
        Game.ticks(1);
        assertTrue(MimicerClientState.inputsLocked && MimicerClientFx.isActive(), "mimicer lock: low-quality shader");
        newDraws(new InputLockPacket(false));
        Game.ticks(1);
        assertFalse(MimicerClientFx.isActive());

        newDraws(new S2CParryEffectPacket(1f));
        assertTrue(ThirdJusticeAnims.wantParry(), "the blade's parry pose");
        newDraws(new S2CShieldBlockPacket());
        int variant = ThirdJusticeAnims.blockHitVariant();
        newDraws(new S2CShieldBlockPacket());
        // With two poses numbered 1 and 2, 3 − variant gives the other one: after a hit with pose
        // 1, the next must use 2.
        assertTrue(ThirdJusticeAnims.wantBlockHit() && ThirdJusticeAnims.blockHitVariant() == 3 - variant, "block hits alternate poses");

        newDraws(new S2CCuratorPagesPacket());
        // This packet alone must open the curator pages screen.
        assertInstanceOf(CuratorPagesScreen.class, MC.f_91080_);
    }

    @Test
    void fakeErrorShowsInAWindowWithAWayBack() {
        Game.type("/belowland fireevent fake_render_error");
        // One more tick after the command lets the alert screen open.
        Game.ticks(1);
        assertInstanceOf(AlertScreen.class, MC.f_91080_);
        List<String> shown = Drawn.screen(MC.f_91080_).drawnText();
        // Exactly two text lines: the title, and a message longer than 20 characters.
        assertTrue(shown.size() == 2 && shown.get(1).length() > 20, "its title and the message: " + shown);
        // Clicking the gui.back button must close the screen and return to the game.
        Ui.click("gui.back");
        assertNull(MC.f_91080_, "its button goes back to the game");
    }

    /** These effects make GL calls of their own (and the censor bar needs the level drawn): only with a display. */
    @Test
    void glEffectsFollowTheirEventsAndPackets() throws Exception {
        assumeTrue(Window.hasGlContext(), "needs a display for GL (run under xvfb-run)");
        // The count taken first lets the search below look only at sounds played after the
        // command.
        int sounds = MC.m_91106_().getPlayed().size();
        long base = blacks();
        Game.type("/belowland fireevent censor_bar_sky");
        assertTrue(MC.m_91106_().getPlayed().subList(sounds, MC.m_91106_().getPlayed().size()).stream()
                .anyMatch(s -> s.m_7904_().m_135815_().contains("censor")));
        Ticking.until(() -> false, 400);
        float yaw = MC.f_91074_.m_146908_();
        boolean seen = false;
        // Sweeps yaw ±60 in steps of 20 and pitch −25 to −55 in steps of 10, at most 7 × 4 = 28
        // views, looking upward since pitch is negative. It stops at the first frame with more
        // opaque black fills than the baseline.
        for (float dy = -60; dy <= 60 && !seen; dy += 20) {
            for (float pitch = -25; pitch >= -60 && !seen; pitch -= 10) {
                MC.f_91074_.m_146922_(yaw + dy);
                MC.f_91074_.m_146926_(pitch);
                seen = blacks() > base;
            }
        }
        assertTrue(seen, "a black bar hangs in the sky somewhere above");
        // Restores the view so later checks see the player facing as before.
        MC.f_91074_.m_146922_(yaw);
        MC.f_91074_.m_146926_(0f);

        File shots = new File(Game.dir(), "screenshots");
        // listFiles returns null while the folder does not yet exist; that is counted as zero
        // files.
        File[] before = shots.listFiles();
        List<String> said = new ArrayList<>();
        // The command is typed up to three times, until a try returns any chat.
        for (int i = 0; i < 3 && said.isEmpty(); i++) said = Game.type("/belowland fireevent force_screenshot");
        Ticking.until(() -> Game.chat().stream().anyMatch(l -> l.startsWith("screenshot.success")), 3000);
        File[] after = shots.listFiles();
        assertTrue(after != null && after.length > (before == null ? 0 : before.length), "PNG saved");
        assertInstanceOf(ChatScreen.class, MC.f_91080_);
        // The last chat message must name the saved PNG.
        Component link = MC.f_91065_.m_93076_().getMessages().get(MC.f_91065_.m_93076_().getMessages().size() - 1);
        assertTrue(link.getString().contains(".png"), link::getString);

        // The mixin's handler is called by reflection on a new instance. Its style carries an
        // OPEN_FILE event whose value is the belowland:scaryview: prefix followed by a saved
        // file's path.
        Method click = ScreenChatClickMixin.class.getDeclaredMethod("belowland$scaryView", Style.class, CallbackInfoReturnable.class);
        click.setAccessible(true);
        CallbackInfoReturnable<Boolean> handled = new CallbackInfoReturnable<>("handleComponentClicked", true);
        click.invoke(new ScreenChatClickMixin(), Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_FILE,
                "belowland:scaryview:" + after[0].getPath())), handled);
        // The returned true marks the click as handled, and the pause screen opening in its place
        // shows the popup path was taken.
        assertTrue(handled.getReturnValue(), "the scary link opens the popup, not the file");
        assertInstanceOf(PauseScreen.class, MC.f_91080_);

        MC.m_91152_(null);
        // Counting active sounds first lets the check below see the chase music start.
        int chase = MC.m_91106_().getActive().size();
        newDraws(new DistortedChaseStartPacket());
        assertTrue(DistortedChaseHandler.isPlaying());
        assertTrue(MC.m_91106_().getActive().size() > chase, "chase music");
    }

    @Test
    void playerStateDrivesTheHud() {
        long blacks = blacks();
        Game.type("/belowland phase phase_3");
        Game.ticks(1);
        // Phase 3 adds exactly one opaque black fill over a hotbar slot, and phase auto takes it
        // away again.
        assertEquals(blacks + 1, blacks(), "hotbar slot blacked out in phase 3");
        MC.m_91152_(new InventoryScreen(MC.f_91074_));
        float yaw = MC.f_91074_.m_146908_();
        Stare stare = new Stare();
        MinecraftForge.EVENT_BUS.register(stare);
        // Stare is registered only for this one frame, so it records the body yaw while the
        // inventory screen draws.
        Drawn.frame();
        MinecraftForge.EVENT_BUS.unregister(stare);
        assertEquals(180f, stare.bodyYaw, "the player in the inventory turns to stare out");
        // The player's own yaw must be back to its value from before the frame, so the turn lasts
        // only while drawing.
        assertEquals(yaw, MC.f_91074_.m_146908_(), "and back once drawn");
        MC.m_91152_(null);
        Game.type("/belowland phase auto");
        Game.ticks(1);
        assertEquals(blacks, blacks());

        // At half of MAX with a 0.5 vignette, the bar draws white and 40000000 fills and at least
        // 64 bands of 10000000; resetAll then clears the static state.
        ClimbStamina.stamina = ClimbStamina.MAX / 2;
        ClimbStamina.blackVignette = 0.5f;
        List<String> climb = Drawn.frame().calls;
        assertTrue(climb.contains("fill ffffffff") && climb.contains("fill 40000000"), "stamina bar");
        assertTrue(climb.stream().filter(c -> c.equals("fill 10000000")).count() >= 64, "black vignette bands");
        ClimbStamina.resetAll();
    }

    public static class Stare {
        /**
         * Starts as NaN so a listener that never ran fails the 180 comparison rather than passing
         * by chance.
         */
        float bodyYaw = Float.NaN;

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onRender(ScreenEvent.Render.Pre e) {
            // At LOWEST priority the yaw is read after the other listeners have set it for this
            // frame.
            bodyYaw = Minecraft.m_91087_().f_91074_.f_20883_;
        }
    }
}
