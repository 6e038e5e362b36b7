/*
 * Takes the client through twelve places once before any test runs, then checks what it recorded
 * against tables of expected values. For each place it records the sky-effects class, the fog end
 * and fog red value, the paths of the active sounds, and the post chain. The @BeforeAll tour fills
 * the shared SEEN map in visit order, and the three tests only read it. The overworld entry gets
 * no command, so it records whatever level the player is in when the tour begins.
 */
package com.talvelor.belowland.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.dimension.BelowlandDimensionEffects;
import com.talvelor.belowland.client.dimension.GoodMemoriesClient;
import com.talvelor.belowland.client.dimension.LadderDimensionEffects;
import com.talvelor.belowland.client.dimension.LiminalBridgesDimensionEffects;
import com.talvelor.belowland.client.dimension.LiminalSandcastlesDimensionEffects;
import com.talvelor.belowland.client.dimension.LiminalWaysDimensionEffects;
import com.talvelor.belowland.client.dimension.PathwaysDimensionEffects;
import com.talvelor.belowland.client.dimension.StairsSkyEffects;
import com.talvelor.belowland.dimension.Places.InNewWorlds;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One tour of the places (the maze and the ladder, which hold the player, last); in each the client's
 *  sky effects, fog and the sounds playing are noted; the place tests' cleanup follows. */
class PlacesTest extends InNewWorlds {
    /**
     * One place's snapshot. effects is null when no effects object was found for the level's
     * effects id, and post is the chain name or null. postKept is true when the same chain object
     * is still installed 10 ticks after the first sample, which also holds when both samples are
     * null.
     */
    record Seen(Class<?> effects, float fogEnd, float red, List<String> playing, String post, boolean postKept) {}

    private static final Map<String, Seen> SEEN = new LinkedHashMap<>();

    @BeforeAll
    static void tour() {
        Minecraft mc = Game.client();
        for (String place : List.of("overworld", "pathways", "liminalways", "liminalbridges", "liminalsandcastles", "stairs",
                "belowland", "goodmemories", "oakhallways", "catacombs", "ladder", "maze")) {
            // Each command moves the player on from the previous place, so the list order is also
            // the order in which places are left.
            if (!place.equals("overworld")) Game.type("/belowland dimension " + place);
            // Ten ticks let the level change reach the client, and the drawn frame makes the fog
            // read below come from rendering in the new place.
            Game.ticks(10);
            Drawn.frame();
            // The lookup may find nothing, and the record then keeps a null class rather than
            // failing here.
            DimensionSpecialEffects fx = DimensionSpecialEffects.effectsInternal(new ResourceLocation(mc.f_91073_.m_6042_().effects));
            // Index 0 of the fog colour array is its red component. The tests expect 1 for
            // liminalways and belowland, and 0 for the maze.
            float fogEnd = RenderSystem.getShaderFogEnd(), red = RenderSystem.getShaderFogColor()[0];
            // Each entry is the path string of a playing sound's location, such as
            // ambient.maze_loop, the form that eachPlacePlaysItsOwnLoop looks up.
            List<String> playing = mc.m_91106_().getActive().stream().map(s -> s.m_7904_().m_135815_()).collect(Collectors.toList());
            PostChain post = mc.f_91063_.postEffectInternal();
            // Ten more ticks pass before the identity check, so a chain rebuilt every tick would
            // be a new object by then and make postKept false.
            Game.ticks(10);
            SEEN.put(place, new Seen(fx == null ? null : fx.getClass(), fogEnd, red, playing,
                    post == null ? null : post.m_110022_(), post == mc.f_91063_.postEffectInternal()));
        }
    }

    @Test
    void eachPlaceHasItsSkyAndFog() {
        Map<String, Class<?>> effects = Map.of("pathways", PathwaysDimensionEffects.class, "liminalways", LiminalWaysDimensionEffects.class,
                "liminalbridges", LiminalBridgesDimensionEffects.class, "liminalsandcastles", LiminalSandcastlesDimensionEffects.class,
                "stairs", StairsSkyEffects.class, "belowland", BelowlandDimensionEffects.class, "goodmemories", GoodMemoriesClient.class,
                "ladder", LadderDimensionEffects.class);
        // startsWith on class names lets a nested or anonymous subclass of the expected type pass.
        // Overworld, oakhallways, catacombs and maze have no expected effects class.
        effects.forEach((place, type) -> assertTrue(SEEN.get(place).effects().getName().startsWith(type.getName()), place));
        Map<String, Float> fogEnd = Map.of("overworld", 192f, "pathways", 170f, "liminalways", 55f, "liminalbridges", 320f,
                "liminalsandcastles", 20f, "goodmemories", 96f, "oakhallways", 30f, "ladder", 40f, "maze", 8f);
        // The tolerance is 0.01. Stairs, belowland and catacombs have no expected fog end.
        fogEnd.forEach((place, end) -> assertEquals(end, SEEN.get(place).fogEnd(), 0.01f, place));
        // Only the red channel is compared, which tells the white and black fogs apart but would
        // accept any other colour with the same red value.
        assertEquals(1f, SEEN.get("liminalways").red(), "white fog");
        assertEquals(0f, SEEN.get("maze").red(), "black fog");
        assertEquals(1f, SEEN.get("belowland").red(), "the belowland sky's fog colour");
    }

    @Test
    void belowlandLevelsKeepTheDistortionLoadedOnceAndDropItOnLeaving() {
        String distortion = "belowland:shaders/post/belowland_distortion.json";
        // These six places must all report the same distortion chain, and each must still hold
        // that same chain object 10 ticks later.
        for (String place : List.of("stairs", "belowland", "oakhallways", "catacombs", "ladder", "maze")) {
            assertEquals(distortion, SEEN.get(place).post(), place);
            assertTrue(SEEN.get(place).postKept(), place + ": loaded once, not again each tick");
        }
        // The overworld has no post chain at all.
        assertEquals(null, SEEN.get("overworld").post());
        // Goodmemories is entered straight after belowland, so its own chain must have replaced
        // the distortion when the player left belowland.
        assertEquals("belowland:shaders/post/goodmemories.json", SEEN.get("goodmemories").post(), "the distortion left with the player");
    }

    @Test
    void eachPlacePlaysItsOwnLoop() {
        Map<String, String> loop = Map.of("pathways", "ambient.pathways.song", "liminalways", "ambient.liminalways.music",
                "liminalbridges", "ambient.liminalbridges.music", "liminalsandcastles", "ambient.liminalsandcastles.music",
                "belowland", "ambient.belowland.dimension_loop", "goodmemories", "gmambiance", "catacombs", "ambient.catacombs.safe",
                "ladder", "ambient.ladder.calm", "maze", "ambient.maze_loop");
        // contains rather than equality, because other sounds may play beside the loop; the
        // failure message lists everything that was playing.
        loop.forEach((place, sound) -> assertTrue(SEEN.get(place).playing().contains(sound), place + ": " + SEEN.get(place).playing()));
        // None of the nine expected loops may be active in the overworld, which is sampled before
        // any other place is entered.
        assertTrue(loop.values().stream().noneMatch(SEEN.get("overworld").playing()::contains), "none in the overworld");
        // Oakhallways has no loop of its own; it only needs at least one active sound with this
        // prefix.
        assertTrue(SEEN.get("oakhallways").playing().stream().anyMatch(s -> s.startsWith("entity.kolossos.terror")), "the Kolossos terror layers");
        // Consecutive visits are paired. For example, stairs at index 5 follows liminalsandcastles
        // at index 4, so liminalsandcastles's loop must be absent in the stairs sample. Places
        // without a loop, such as stairs and oakhallways, are skipped as the left side.
        String[] order = SEEN.keySet().toArray(new String[0]);
        for (int i = 1; i < order.length; i++) {
            String left = loop.get(order[i - 1]);
            if (left != null) assertTrue(!SEEN.get(order[i]).playing().contains(left), order[i - 1] + "'s loop stops on leaving");
        }
    }
}
