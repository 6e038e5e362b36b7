/*
 * Tests cutscenes the server asks for, as the client plays them. It covers the chat-command death
 * cutscene, MP4 decoding of a generated clip, a registered video cutscene, the deceiving Ethan
 * released when its clip ends, the Little John kill jumpscare, and the flood-death hold. Durations
 * are measured with Ticking.until, so each lower bound also fails when a wait times out. The clip
 * is written into the test's compiled assets before all tests and deleted after them. Before and
 * after each test, backToTheGame waits out any Little John cutscene, ends the flood cutscene,
 * respawns a dead player and clears the screen.
 */
package com.talvelor.belowland.cutscene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.Drawn;
import com.talvelor.belowland.client.Ticking;
import com.talvelor.belowland.client.cutscene.Cutscene;
import com.talvelor.belowland.client.cutscene.CutsceneRegistry;
import com.talvelor.belowland.client.cutscene.Mp4VideoSource;
import com.talvelor.belowland.client.cutscene.VideoSource;
import com.talvelor.belowland.client.liquid.FloodDeathCutscene;
import com.talvelor.belowland.client.liquid.FloodDeathScreen;
import com.talvelor.belowland.entity.EthanEntity;
import com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CFloodDeathPacket;
import com.talvelor.belowland.network.S2CPlayCutscenePacket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSources;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cutscenes the server asks for, played by the client on wall-clock time. */
class CutsceneTest {
    /**
     * The path of this location is reused to place the generated file under assets/belowland.
     */
    private static final ResourceLocation CLIP = new ResourceLocation("belowland", "cutscene/t4_clip.mp4");
    private static Path clipFile;

    /** A 6-frame 64x48 MP4 at 6 fps: red, then green, then blue frames, in the test's assets. */
    @BeforeAll
    static void writeClip() throws Exception {
        // The file is resolved against the location the test classes were loaded from, so the clip
        // sits among the resources read at run time.
        clipFile = Paths.get(CutsceneTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("assets/belowland/" + CLIP.m_135815_());
        Files.createDirectories(clipFile.getParent());
        // At 6 frames per second the six frames make a 1 s clip, with two frames per colour.
        SequenceEncoder enc = SequenceEncoder.createSequenceEncoder(clipFile.toFile(), 6);
        for (int rgb : new int[] {0xFF0000, 0xFF0000, 0x00FF00, 0x00FF00, 0x0000FF, 0x0000FF}) {
            Picture p = Picture.create(64, 48, ColorSpace.RGB);
            byte[] d = p.getPlaneData(0);
            // Each pixel takes three bytes, and every channel is written as its value minus 128,
            // so 0xFF0000 becomes 127, -128, -128.
            for (int i = 0; i < d.length; i += 3) {
                d[i] = (byte) ((rgb >> 16) - 128);
                d[i + 1] = (byte) ((rgb >> 8 & 0xFF) - 128);
                d[i + 2] = (byte) ((rgb & 0xFF) - 128);
            }
            enc.encodeNativeFrame(p);
        }
        enc.finish();
        Game.get();
    }

    @AfterAll
    static void removeClip() throws Exception {
        Files.deleteIfExists(clipFile);
    }

    @BeforeEach
    @AfterEach
    void backToTheGame() {
        // Waits up to 30 s for any Little John cutscene and its screen to end, so one left running
        // by a failed test does not reach the next.
        Ticking.until(() -> !LittleJohnDeathCutsceneClient.isActive()
                && !(Game.client().f_91080_ instanceof LittleJohnDeathCutsceneClient.CutsceneScreen), 30_000);
        FloodDeathCutscene.end();
        // When m_6084_() is false, as after the kill test, the client's respawn hook brings the
        // player back.
        if (!Game.player().m_6084_()) Game.client().getRespawnHook().run();
        Game.client().m_91152_(null);
        Game.ticks(2);
    }

    @Test
    void cutsceneCommandPlaysEthanDeathToTheDeathScreen() {
        Minecraft mc = Game.client();
        // The number of sounds already played marks the index where the cutscene's sound will
        // appear.
        int played = mc.m_91106_().getPlayed().size();
        assertEquals(List.of("[Belowland] Played cutscene 'ethan_death' for 1 player"), Game.type("/belowland cutscene ethan_death"));
        assertInstanceOf(LittleJohnDeathCutsceneClient.CutsceneScreen.class, mc.f_91080_);
        Ticking.until(() -> mc.m_91106_().getPlayed().size() > played, 2000);
        assertEquals("belowland:cutscene.ethan_death", mc.m_91106_().getPlayed().get(played).m_7904_().toString());
        mc.m_91152_(new ChatScreen(""));
        // A chat screen set while the cutscene screen is open is refused.
        assertInstanceOf(LittleJohnDeathCutsceneClient.CutsceneScreen.class, mc.f_91080_, "other screens wait");
        assertTrue(Drawn.frame().calls.stream().allMatch(c -> c.equals("fill ff000000")), "black, no HUD");
        // The wait ends on the first frame with a draw call ending in ff0000 that does not start
        // with "fill 00", or on the death screen; 3500 sits below the 3715 ms clip.
        assertTrue(Ticking.until(() -> Drawn.frame().calls.stream().anyMatch(c -> c.endsWith("ff0000") && !c.startsWith("fill 00")) || mc.f_91080_ instanceof DeathScreen, 6000) >= 3500, "red flash after the 3715 ms clip");
        // Timed from the flash onward, the death screen must take at least 3 s more to appear.
        long rest = Ticking.until(() -> mc.f_91080_ instanceof DeathScreen, 6000);
        assertTrue(rest >= 3000, "black hold of 3 s, then the death screen: " + rest);
    }

    @Test
    void videoFramesDecodeInOrderWithTheirColours() throws Exception {
        VideoSource source = new Mp4VideoSource(CLIP);
        source.start();
        List<Integer> pixels = new ArrayList<>();
        long until = System.currentTimeMillis() + 5000;
        // Polls the decoder for up to 5 s. A null poll means no frame is ready yet, so the loop
        // sleeps 5 ms and tries again.
        while (!source.isFinished() && System.currentTimeMillis() < until) {
            VideoSource.DecodedFrame f = source.poll();
            if (f == null) { Thread.sleep(5); continue; }
            // Each index must equal the count seen so far, which proves the frames arrive in order
            // with none skipped; pixel (32, 24) of each image is kept.
            assertEquals(pixels.size(), f.index());
            assertEquals(64, f.image().m_84982_());
            pixels.add(f.image().m_84985_(32, 24));
        }
        source.close();
        assertEquals(6, pixels.size());
        int[][] expected = {{255, 0, 0}, {255, 0, 0}, {0, 255, 0}, {0, 255, 0}, {0, 0, 255}, {0, 0, 255}};
        for (int i = 0; i < 6; i++) {
            int abgr = pixels.get(i);
            // The pixel int is read with red in the low byte, green in the next and blue above
            // that, so a red frame reads 255, 0, 0.
            int[] rgb = {abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF};
            // The tolerance of under 40 per channel allows for colour drift from encoding.
            for (int c = 0; c < 3; c++) assertTrue(Math.abs(rgb[c] - expected[i][c]) < 40, "frame " + i + ": " + Integer.toHexString(abgr));
        }
        // A missing resource must end up finished, with no frame and firstFrameReady false, rather
        // than waiting forever.
        VideoSource missing = new Mp4VideoSource(new ResourceLocation("belowland", "cutscene/none.mp4"));
        missing.start();
        Ticking.until(missing::isFinished, 2000);
        assertTrue(missing.isFinished() && missing.poll() == null && !missing.firstFrameReady());
    }

    @Test
    void videoCutsceneShowsItsFramesAndReturnsToTheGame() {
        ResourceLocation id = new ResourceLocation("belowland", "t4_clip");
        // The registered cutscene holds only the clip at 6.0, with a minimum duration of 1000 ms.
        CutsceneRegistry.register(id, () -> Cutscene.builder().video(0L, 1000L, CLIP, 6.0, 0L, 0L).minDuration(1000L).build());
        // The request travels as a packet from the server side, the same path a real server
        // request takes.
        ModNetworking.sendToPlayer(Game.player(), new S2CPlayCutscenePacket(id));
        Game.ticks(1);
        Minecraft mc = Game.client();
        ResourceLocation tex = new ResourceLocation("belowland", "littlejohn_death_video");
        List<Integer> shown = new ArrayList<>();
        assertTrue(Ticking.until(() -> {
            Drawn f = Drawn.frame();
            // Every frame that blits the video texture samples pixel (1, 1) of the dynamic texture
            // behind it.
            if (f.has("blit " + tex) && mc.m_91097_().texturesInternal().get(tex) instanceof DynamicTexture d) shown.add(d.m_117991_().m_84985_(1, 1));
            return mc.f_91080_ == null;
        }, 4000) > 900);
        assertTrue(shown.size() >= 3, shown::toString);
        // The first sample's low byte must be red and the last sample's third byte blue, the same
        // byte order as in the decode test.
        assertTrue((shown.get(0) & 0xFF) > 200 && (shown.get(shown.size() - 1) >> 16 & 0xFF) > 200, "red first, blue last");
        // Once the screen closes, the frame texture must be gone from the texture map.
        assertTrue(!mc.m_91097_().texturesInternal().containsKey(tex), "frame texture released");
    }

    @Test
    void helpMeFinishReleasesTheDeceivingEthan() {
        ServerPlayer p = Game.player();
        // The fire event must spawn exactly one EthanEntity within 32 of the player.
        Game.type("/belowland fireevent ethan_deceive_spawn");
        List<EthanEntity> found = p.m_284548_().m_45976_(EthanEntity.class, p.m_20191_().m_82400_(32));
        assertEquals(1, found.size());
        EthanEntity ethan = found.get(0);
        ethan.m_6034_(p.m_20185_() + 5, p.m_20186_(), p.m_20189_());
        Minecraft mc = Game.client();
        // >= 0 only checks that the wait for the cutscene screen did not time out.
        assertTrue(Ticking.until(() -> mc.f_91080_ instanceof LittleJohnDeathCutsceneClient.CutsceneScreen, 2000) >= 0);
        assertEquals(EthanEntity.DECEIVE_FREEZE, ethan.getDeceiveState());
        // Client ticks are counted from when the screen opened. Under 200 since then shows the
        // release came when the clip ended, not when the freeze ran out, and the one tick before
        // the check lets that release register.
        long start = mc.getTicks();
        assertTrue(Ticking.until(() -> mc.f_91080_ == null, 9000) >= 6000, "the 6533 ms help_me clip");
        Game.ticks(1);
        assertEquals(EthanEntity.DECEIVE_ATTACK, ethan.getDeceiveState());
        assertTrue(mc.getTicks() - start < 200, "released by the finish signal, before the 240-tick freeze ran out");
        ethan.m_146870_();
    }

    @Test
    void littleJohnKillPlaysTheJumpscareThenTheDeathScreen() {
        ServerPlayer p = Game.player();
        Minecraft mc = Game.client();
        int played = mc.m_91106_().getPlayed().size();
        // Applies 1000 damage from a source built on the belowland:littlejohn damage-type key.
        p.m_6469_(DamageSources.of(p.m_9236_()).sourceInternal(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("belowland", "littlejohn")), null, null), 1000f);
        Game.ticks(1);
        assertTrue(LittleJohnDeathCutsceneClient.isActive());
        assertInstanceOf(LittleJohnDeathCutsceneClient.CutsceneScreen.class, mc.f_91080_, "the death screen waits");
        assertEquals("belowland:littlejohn_jumpscare", mc.m_91106_().getPlayed().get(played).m_7904_().toString());
        // A vanilla sound played during the jumpscare must not be added to the played list.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
        assertEquals(played + 1, mc.m_91106_().getPlayed().size(), "every other sound muted");
        long ms = Ticking.until(() -> mc.f_91080_ instanceof DeathScreen, 10_000);
        // 7500 sits below the 8166 ms sum of 4166 ms of frames, the 1000 ms flash and the 3000 ms
        // black hold.
        assertTrue(ms >= 7500, "4166 ms of frames, 1 s red flash, 3 s black: " + ms);
        assertTrue(!LittleJohnDeathCutsceneClient.isActive());
    }

    @Test
    void floodDeathPinsThePlayerBehindItsOwnDeathScreen() {
        Minecraft mc = Game.client();
        ServerPlayer p = Game.player();
        double x = p.m_20185_();
        ModNetworking.sendToPlayer(p, new S2CFloodDeathPacket());
        Game.ticks(1);
        assertInstanceOf(FloodDeathScreen.class, mc.f_91080_);
        assertTrue(FloodDeathCutscene.isActive());
        // A vanilla DeathScreen set over the flood screen is refused.
        mc.m_91152_(new DeathScreen(null, false));
        assertInstanceOf(FloodDeathScreen.class, mc.f_91080_, "no vanilla death screen over it");
        // The player is moved 10 along X on the server, and after two ticks must be back at the
        // recorded x.
        p.m_6034_(x + 10, p.m_20186_(), p.m_20189_());
        Game.ticks(2);
        assertEquals(x, p.m_20185_(), 1e-6, "held at the death spot");
        // An empty call list means nothing is drawn during the hold, not even a fill.
        assertTrue(Drawn.frame().calls.isEmpty(), "nothing drawn during the hold");
        // Clearing the screen ends the flood cutscene.
        mc.m_91152_(null);
        assertTrue(!FloodDeathCutscene.isActive());
    }
}
