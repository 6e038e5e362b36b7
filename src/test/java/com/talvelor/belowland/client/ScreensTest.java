/*
 * Exercises the mod's client screens through the one shared client MC. It covers the intro and
 * warning sequence, the Belowland settings screen and the files it writes, the music slider and
 * its volume scaling, the old-textures toggle on the pack screen, the pace choice at world
 * creation, and the level-loading screen. Settings are checked both through their static getters
 * and by reading the trimmed config file. Only the intro test carries @Order(1); the others have
 * no @Order and run after it. Tests that leave the world or change level call Game.newWorld() or
 * create a world before they end, so later tests find one in play.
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
import com.talvelor.belowland.OldMinecraftToggle;
import com.talvelor.belowland.client.dimension.BlackLoadingScreen;
import com.talvelor.belowland.client.dimension.WorldCreationCutsceneScreen;
import com.talvelor.belowland.client.intro.IntroController;
import com.talvelor.belowland.client.intro.IntroScreen;
import com.talvelor.belowland.client.intro.ModWarningScreen;
import com.talvelor.belowland.client.screen.BelowlandClientSettingsScreen;
import com.talvelor.belowland.client.screen.BelowlandPaceScreen;
import com.talvelor.belowland.client.sound.BelowlandMusicVolume;
import com.talvelor.belowland.event.BelowlandWorldSettings;
import com.talvelor.belowland.mixin.SoundEngineMixin;
import com.talvelor.belowland.mixin.SoundOptionsScreenMixin;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The mod's own screens and settings, as the player meets them. The intro comes once a session
 *  (a replay counts), so its test goes first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
    private static final Minecraft MC = Game.client();

    /**
     * The file is read from the Forge config directory and trimmed, so a trailing newline still
     * compares equal to "true" or "0.25".
     */
    private static String config(String file) throws Exception {
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve(file)).trim();
    }

    /**
     * Runs after every test, failed ones included, so a screen left open does not carry into the
     * next test.
     */
    @AfterEach
    void backToTheGame() {
        MC.m_91152_(null);
    }

    @Test
    @Order(1)
    void introPlaysOnTheTitleScreenThenTheModWarning() {
        // This is an assumption, so without a GL context the test is reported as skipped rather
        // than failed.
        assumeTrue(Window.hasGlContext(), "the intro makes GL calls of its own: needs a display (run under xvfb-run)");
        // The seen flags live under the user's home directory in .belowland, not in the game's
        // config directory.
        Path home = Path.of(System.getProperty("user.home"), ".belowland");
        MC.m_91152_(new TitleScreen());
        Game.ticks(1);
        assertInstanceOf(IntroScreen.class, MC.f_91080_);
        assertTrue(IntroController.isActive());
        // X goes through the client's keyPressed, and the flag file must exist straight away,
        // before any further tick.
        MC.keyPressed(GLFW.GLFW_KEY_X, 0, 0);
        assertTrue(Files.exists(home.resolve("intro_seen.flag")), "skipping marks the intro seen");
        // until returns -1 on timeout, so this bound also fails when the intro never closes within
        // 5 s; 2900 leaves 100 ms of slack below the 3 s.
        assertTrue(Ticking.until(() -> !(MC.f_91080_ instanceof IntroScreen), 5000) >= 2900, "3 s of black after the script");
        Game.ticks(1);
        assertInstanceOf(ModWarningScreen.class, MC.f_91080_);
        // Proceed writes the second flag, and after two ticks the title screen must still be open,
        // so neither screen has reopened.
        Ui.click("Proceed");
        assertTrue(Files.exists(home.resolve("modwarning_seen.flag")));
        Game.ticks(2);
        assertInstanceOf(TitleScreen.class, MC.f_91080_, "neither comes again");
    }

    @Test
    void optionsOfferTheBelowlandSettingsEachSavedToItsFile() throws Exception {
        MC.m_91152_(new OptionsScreen(null, MC.f_91066_));
        // m_252907_ is the coordinate Ui.click passes as the click's second argument, and Done
        // must sit exactly 24 further along it than the settings button.
        assertTrue(Ui.widget("gui.done").m_252907_() == Ui.widget("Belowland Settings").m_252907_() + 24, "Done moved below it");
        Ui.click("Belowland Settings");
        assertInstanceOf(BelowlandClientSettingsScreen.class, MC.f_91080_);
        // Potato mode starts off. One click turns it on and writes "true" to its file, and the
        // second click toggles it again without an assertion.
        assertFalse(PotatoMode.isEnabled());
        Ui.click("Potato Mode");
        assertTrue(PotatoMode.isEnabled());
        assertEquals("true", config("belowland_potato_mode.txt"));
        Ui.click("Potato Mode");
        // The VHS overlay is expected on by default. It is turned off, checked in its file, and
        // then turned back on.
        assertTrue(VhsOverlay.isEnabled());
        Ui.click("VHS Overlay");
        assertFalse(VhsOverlay.isEnabled());
        assertEquals("false", config("belowland_vhs_overlay.txt"));
        Ui.click("VHS Overlay");
        assertTrue(VhsOverlay.isEnabled());
        // While a world is loaded, no widget on this screen may carry text starting with Replay.
        assertTrue(MC.f_91080_.m_6702_().stream().noneMatch(w -> w instanceof AbstractWidget a && a.m_6035_().getString().startsWith("Replay")),
                "replay only from the main menu");
        Ui.click("gui.done");
        assertInstanceOf(OptionsScreen.class, MC.f_91080_);

        // After the world is left, the same settings screen, opened with the current screen as its
        // parent, must offer the replay button.
        MC.leaveWorld();
        MC.m_91152_(new BelowlandClientSettingsScreen(MC.f_91080_));
        Ui.click("Replay belowland Intro");
        assertInstanceOf(IntroScreen.class, MC.f_91080_);
        assertTrue(IntroController.isActive(), "replayed from the main menu");
        // The replay is skipped at once, and a new world is built for the tests that follow.
        IntroController.skip();
        Game.newWorld();
    }

    @Test
    void musicSliderSetsTheAmbientVolumeAndSavesIt() throws Exception {
        // The slider is a private static method on the class, reached by reflection and invoked
        // with a null receiver.
        Method slider = SoundOptionsScreenMixin.class.getDeclaredMethod("belowland$musicSlider");
        slider.setAccessible(true);
        @SuppressWarnings("unchecked")
        OptionInstance<Double> option = (OptionInstance<Double>) slider.invoke(null);
        // Setting 0.25 must reach the in-memory volume, the file and the label; for example, 0.25
        // shows as 25%.
        option.m_231514_(0.25);
        assertEquals(0.25f, BelowlandMusicVolume.get());
        assertEquals("0.25", config("belowland_music_volume.txt"));
        assertTrue(option.label().getString().contains("25%"), option.label().getString());
        // The scaling hook is invoked directly on a fresh callback holding 0.8. The ambient id is
        // scaled by the 0.25 volume to 0.2, while music.cave keeps 0.8.
        Method scale = SoundEngineMixin.class.getDeclaredMethod("belowland$scaleMusic",
                net.minecraft.client.resources.sounds.SoundInstance.class, CallbackInfoReturnable.class);
        scale.setAccessible(true);
        for (String id : new String[] {"ambient.cave", "music.cave"}) {
            CallbackInfoReturnable<Float> volume = new CallbackInfoReturnable<>("calculateVolume", true, 0.8f);
            scale.invoke(new SoundEngineMixin(), SimpleSoundInstance.m_119755_(SoundEvent.m_262824_(new ResourceLocation("belowland", id)), 1f, 1f), volume);
            assertEquals(id.startsWith("ambient") ? 0.2f : 0.8f, volume.getReturnValueF(), 1e-6, id);
        }
        // At 0 the label shows the options.off key instead of a percentage; the volume is then
        // left at 1.0 for the tests that follow.
        option.m_231514_(0.0);
        assertTrue(option.label().getString().contains("options.off"), option.label().getString());
        option.m_231514_(1.0);
    }

    @Test
    void oldTexturesToggleAsksBeforeTurningOffAndSavesIt() throws Exception {
        MC.m_91152_(new OptionsScreen(null, MC.f_91066_));
        Ui.click("options.resourcepack");
        PackSelectionScreen packs = assertInstanceOf(PackSelectionScreen.class, MC.f_91080_);
        // Both clicks use the pack screen's width and height. The toggle sits 12 in from the right
        // edge and 18 up from the bottom.
        int w = packs.f_96543_, h = packs.f_96544_;
        assertTrue(OldMinecraftToggle.isEnabled(), "on by default");
        MC.mouseClicked(w - 12, h - 18, 0);
        // The first click only opens a question, and the setting stays on until that question is
        // confirmed.
        assertTrue(OldMinecraftToggle.isEnabled(), "asks first");
        // On an 854x480 screen this click lands at x = 427 - 72 - 8 + 2 = 349 and y = 198 + 84 -
        // 20 - 12 + 2 = 252.
        MC.mouseClicked(w / 2 - 72 - 8 + 2, (h - 84) / 2 + 84 - 20 - 12 + 2, 0);
        assertFalse(OldMinecraftToggle.isEnabled());
        assertEquals("false", config("belowland-old-textures.txt"));
        Thread.sleep(200);
        // Turning the setting back on takes effect at once, with no question.
        MC.mouseClicked(w - 12, h - 18, 0);
        assertTrue(OldMinecraftToggle.isEnabled(), "on at once");
        assertEquals("true", config("belowland-old-textures.txt"));
        // Turning it on also puts programmer_art in the list from MC.m_91099_().m_10523_() and in
        // the options' f_92117_ list.
        assertTrue(MC.m_91099_().m_10523_().contains("programmer_art") && MC.f_91066_.f_92117_.contains("programmer_art"));
    }

    @Test
    void paceChosenAtWorldCreationReachesTheServer() {
        // The save is deleted and the world left, so creation starts fresh; clicking create must
        // stop at the pace screen.
        Game.deleteSave();
        MC.leaveWorld();
        MC.m_91152_(new CreateWorldScreen(MC.f_91080_));
        Ui.click("selectWorld.create");
        assertInstanceOf(BelowlandPaceScreen.class, MC.f_91080_);
        Ui.click("aggressive");
        // The choice is read from the integrated server's saved settings, which shows that it
        // crossed over from the client screen.
        assertTrue(BelowlandWorldSettings.get(Game.server().m_129783_()).paceAggressive);
        assertInstanceOf(WorldCreationCutsceneScreen.class, MC.f_91080_, "a new world opens with its cutscene");
        // Clearing the screen while the cutscene runs has no effect. The cutscene closes on its
        // own after about 4 s, and a -1 from the 6 s timeout also fails the bound.
        MC.m_91152_(null);
        assertInstanceOf(WorldCreationCutsceneScreen.class, MC.f_91080_, "nothing else while it runs");
        assertTrue(Ticking.until(() -> MC.f_91080_ == null, 6000) >= 3900);
        // The flag is reset and m_77762_ is called on the settings, so later tests run with the
        // default pace.
        BelowlandWorldSettings.get(Game.server().m_129783_()).paceAggressive = false;
        BelowlandWorldSettings.get(Game.server().m_129783_()).m_77762_();
    }

    @Test
    void levelLoadingShowsOnlyBlack() {
        // The listener is registered only around the command, so it records just the screens
        // initialised during that dimension change.
        Opened opened = new Opened();
        MinecraftForge.EVENT_BUS.register(opened);
        Game.type("/belowland dimension maze");
        MinecraftForge.EVENT_BUS.unregister(opened);
        // Exactly one screen, a BlackLoadingScreen, must be initialised on the way to the maze.
        BlackLoadingScreen black = assertInstanceOf(BlackLoadingScreen.class, opened.screens.get(0));
        assertEquals(1, opened.screens.size());
        // Every draw call recorded for that screen must be this one fill string.
        assertTrue(Drawn.screen(black).calls.stream().allMatch("fill ff000000"::equals));
        assertNull(MC.f_91080_, "gone once the level is there");
        // The player was left in the maze, so a new world is built.
        Game.newWorld();
    }

    public static class Opened {
        final List<Screen> screens = new ArrayList<>();

        @SubscribeEvent
        public void onInit(ScreenEvent.Init.Post e) {
            screens.add(e.getScreen());
        }
    }
}
