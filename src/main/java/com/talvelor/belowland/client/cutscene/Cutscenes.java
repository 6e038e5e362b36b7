/*
 * Declares every client cutscene as a group of timing constants plus a private factory, and
 * registerAll hands each factory to CutsceneRegistry under an id from CutsceneIds. Nothing in this
 * class reaches the registry until registerAll runs. Each factory uses the Cutscene builder the
 * same way: a sound and a video both start at time 0, minDuration sets the scene's minimum length,
 * and build finishes the chain. Death scenes also call endToDeathScreen, some with custom text.
 * Their minimum length is the clip length plus a black hold, so the scene outlasts its video.
 */
package com.talvelor.belowland.client.cutscene;

import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class Cutscenes {

    /**
     * Holds only static constants and factories, so the private constructor blocks instantiation.
     */
    private Cutscenes() {}

    /**
     * Each scene's constants form one group. FPS goes to video with the clip, VIDEO_MS is both the
     * clip's span end and the base of minDuration, and BLACK_MS is only ever added to minDuration,
     * after the clip.
     */
    private static final double FLOOD_FPS = 30.0;
    private static final long   FLOOD_VIDEO_MS = 3266;
    private static final long   FLOOD_BLACK_MS = 3000;
    /**
     * Resolved in the "belowland" namespace, so the path must match the clip's asset location
     * exactly or the video cannot be found.
     */
    private static final ResourceLocation FLOOD_VIDEO =
            new ResourceLocation("belowland", "cutscene/flood_death.mp4");

    private static final double ETHAN_FPS = 7.0;
    private static final long   ETHAN_VIDEO_MS = 3715;
    /**
     * ETHAN_FLASH_MS is the flash length, which buildEthanDeath counts into minDuration ahead of
     * the black hold.
     */
    private static final long   ETHAN_FLASH_MS = 1000;
    private static final long   ETHAN_BLACK_MS = 3000;
    private static final ResourceLocation ETHAN_VIDEO =
            new ResourceLocation("belowland", "cutscene/ethan_death.mp4");

    private static final double EYELESS_FPS = 8.0;
    private static final long   EYELESS_VIDEO_MS = 5375;
    private static final long   EYELESS_BLACK_MS = 3000;
    private static final ResourceLocation EYELESS_VIDEO =
            new ResourceLocation("belowland", "cutscene/eyeless_death.mp4");

    private static final double BANANAMAN_FPS = 24.0;
    private static final long   BANANAMAN_VIDEO_MS = 7166;
    private static final long   BANANAMAN_BLACK_MS = 3000;
    private static final ResourceLocation BANANAMAN_VIDEO =
            new ResourceLocation("belowland", "cutscene/bananaman_death.mp4");

    private static final double STARDIAL_FPS = 24.0;
    private static final long   STARDIAL_VIDEO_MS = 5083;
    private static final long   STARDIAL_BLACK_MS = 3000;
    private static final ResourceLocation STARDIAL_VIDEO =
            new ResourceLocation("belowland", "cutscene/stardial_death.mp4");

    private static final double CROWNINFLUENCE_FPS = 24.0;
    private static final long   CROWNINFLUENCE_VIDEO_MS = 5958;
    private static final long   CROWNINFLUENCE_BLACK_MS = 3000;
    private static final ResourceLocation CROWNINFLUENCE_VIDEO =
            new ResourceLocation("belowland", "cutscene/crowninfluence_death.mp4");

    private static final double ENMAZED_FPS = 6.0;
    private static final long   ENMAZED_VIDEO_MS = 4333;
    private static final long   ENMAZED_BLACK_MS = 3000;
    private static final ResourceLocation ENMAZED_VIDEO =
            new ResourceLocation("belowland", "cutscene/enmazed_death.mp4");

    private static final double KOLOSSOS_FPS = 6.0;
    private static final long   KOLOSSOS_VIDEO_MS = 6666;
    private static final long   KOLOSSOS_BLACK_MS = 3000;
    private static final ResourceLocation KOLOSSOS_VIDEO =
            new ResourceLocation("belowland", "cutscene/kolossos_death.mp4");

    private static final double CORRUPTED_MIND_FPS = 30.0;
    private static final long   CORRUPTED_MIND_VIDEO_MS = 4400;
    private static final long   CORRUPTED_MIND_BLACK_MS = 3000;
    private static final ResourceLocation CORRUPTED_MIND_VIDEO =
            new ResourceLocation("belowland", "cutscene/corrupted_mind_death.mp4");

    /**
     * FPS fields are doubles so a fractional rate like this one can be passed to video unchanged.
     */
    private static final double INFECTED_ANIMAL_FPS = 29.97;
    private static final long   INFECTED_ANIMAL_VIDEO_MS = 3971;
    private static final long   INFECTED_ANIMAL_BLACK_MS = 3000;
    private static final ResourceLocation INFECTED_ANIMAL_VIDEO =
            new ResourceLocation("belowland", "cutscene/infected_animal_death.mp4");

    private static final double GAS_FPS = 30.0;
    private static final long   GAS_VIDEO_MS = 5133;
    private static final long   GAS_BLACK_MS = 3000;
    private static final ResourceLocation GAS_VIDEO =
            new ResourceLocation("belowland", "cutscene/gas_death.mp4");

    /**
     * THREE has no BLACK_MS because its scene never calls endToDeathScreen, so minDuration is the
     * clip alone: 25700 ms.
     */
    private static final double THREE_FPS = 30.0;
    private static final long   THREE_VIDEO_MS = 25700;
    private static final ResourceLocation THREE_VIDEO =
            new ResourceLocation("belowland", "cutscene/three.mp4");

    /**
     * Like THREE, this scene has no black hold and its minDuration is just the 5833 ms clip.
     */
    private static final double NULLGANGNAM_FPS = 60.0;
    private static final long   NULLGANGNAM_VIDEO_MS = 5833;
    private static final ResourceLocation NULLGANGNAM_VIDEO =
            new ResourceLocation("belowland", "cutscene/nullgangnam.mp4");


    private static final double MANTIS_FPS = 6.0;
    private static final long   MANTIS_VIDEO_MS = 3166;
    private static final long   MANTIS_BLACK_MS = 3000;
    private static final ResourceLocation MANTIS_VIDEO =
            new ResourceLocation("belowland", "cutscene/mantis_death.mp4");

    private static final double PHEELY_FPS = 30.0;
    private static final long   PHEELY_VIDEO_MS = 6400;
    private static final long   PHEELY_BLACK_MS = 3000;
    private static final ResourceLocation PHEELY_VIDEO =
            new ResourceLocation("belowland", "cutscene/pheely_death.mp4");

    /**
     * No black hold either; minDuration is the 6533 ms clip, and the scene ends with
     * signalOnFinish instead of a death screen.
     */
    private static final double HELP_ME_FPS = 30.0;
    private static final long   HELP_ME_VIDEO_MS = 6533;
    private static final ResourceLocation HELP_ME_VIDEO =
            new ResourceLocation("belowland", "cutscene/help_me.mp4");

    /**
     * Passes method references rather than built Cutscene objects, so the registry holds a factory
     * per id. All 16 ids here are distinct, and each maps to its own builder.
     */
    public static void registerAll() {
        CutsceneRegistry.register(CutsceneIds.FLOOD_DEATH,    Cutscenes::buildFloodDeath);
        CutsceneRegistry.register(CutsceneIds.ETHAN_DEATH,    Cutscenes::buildEthanDeath);
        CutsceneRegistry.register(CutsceneIds.EYELESS_DEATH,  Cutscenes::buildEyelessDeath);
        CutsceneRegistry.register(CutsceneIds.BANANAMAN_DEATH, Cutscenes::buildBananamanDeath);
        CutsceneRegistry.register(CutsceneIds.STARDIAL_DEATH,  Cutscenes::buildStardialDeath);
        CutsceneRegistry.register(CutsceneIds.CROWNINFLUENCE_DEATH, Cutscenes::buildCrownInfluenceDeath);
        CutsceneRegistry.register(CutsceneIds.ENMAZED_DEATH,   Cutscenes::buildEnmazedDeath);
        CutsceneRegistry.register(CutsceneIds.KOLOSSOS_DEATH,  Cutscenes::buildKolossosDeath);
        CutsceneRegistry.register(CutsceneIds.CORRUPTED_MIND_DEATH, Cutscenes::buildCorruptedMindDeath);
        CutsceneRegistry.register(CutsceneIds.PHEELY_DEATH,    Cutscenes::buildPheelyDeath);
        CutsceneRegistry.register(CutsceneIds.MANTIS_DEATH,    Cutscenes::buildMantisDeath);
        CutsceneRegistry.register(CutsceneIds.INFECTED_ANIMAL_DEATH, Cutscenes::buildInfectedAnimalDeath);
        CutsceneRegistry.register(CutsceneIds.GAS_DEATH,        Cutscenes::buildGasDeath);
        CutsceneRegistry.register(CutsceneIds.THREE,            Cutscenes::buildThree);
        CutsceneRegistry.register(CutsceneIds.NULLGANGNAM,      Cutscenes::buildNullGangnam);
        CutsceneRegistry.register(CutsceneIds.ETHAN_HELP_ME,    Cutscenes::buildEthanHelpMe);
    }

    /**
     * Uses the plain pattern with no end action: minDuration equals the clip, so nothing follows
     * the video.
     */
    private static Cutscene buildThree() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_THREE)
                .video(0L, THREE_VIDEO_MS, THREE_VIDEO, THREE_FPS, 0L, 0L)
                .minDuration(THREE_VIDEO_MS)
                .build();
    }

    private static Cutscene buildNullGangnam() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_NULLGANGNAM)
                .video(0L, NULLGANGNAM_VIDEO_MS, NULLGANGNAM_VIDEO, NULLGANGNAM_FPS, 0L, 0L)
                .minDuration(NULLGANGNAM_VIDEO_MS)
                .build();
    }

    /**
     * signalOnFinish receives the same id this scene is registered under, so the finish signal can
     * be matched back to ETHAN_HELP_ME.
     */
    private static Cutscene buildEthanHelpMe() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_HELP_ME)
                .video(0L, HELP_ME_VIDEO_MS, HELP_ME_VIDEO, HELP_ME_FPS, 0L, 0L)
                .minDuration(HELP_ME_VIDEO_MS)
                .signalOnFinish(CutsceneIds.ETHAN_HELP_ME)
                .build();
    }

    /**
     * Minimum length is the clip plus the black hold: 3266 + 3000 = 6266 ms. endToDeathScreen gets
     * custom text here, unlike the no-argument calls in most other death scenes.
     */
    private static Cutscene buildFloodDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_FLOOD_DEATH)
                .video(0L, FLOOD_VIDEO_MS, FLOOD_VIDEO, FLOOD_FPS, 0L, 0L)
                .minDuration(FLOOD_VIDEO_MS + FLOOD_BLACK_MS)
                .endToDeathScreen(Component.m_237113_("Fused into the mass"))
                .build();
    }

    private static Cutscene buildEthanDeath() {
        // flashAt repeats ETHAN_VIDEO_MS (3715) as a literal, so the flash begins exactly when the
        // clip ends. Changing the clip length without changing this value would misplace the
        // flash. Total minDuration: 3715 + 1000 + 3000 = 7715 ms.
        long flashAt = 3715;
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_ETHAN_DEATH)
                .video(0L, ETHAN_VIDEO_MS, ETHAN_VIDEO, ETHAN_FPS, 0L, 0L)
                .flash(flashAt, ETHAN_FLASH_MS, 0xFF0000)
                .minDuration(flashAt + ETHAN_FLASH_MS + ETHAN_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * Same pattern as flood without custom text: 5375 + 3000 = 8375 ms minimum.
     */
    private static Cutscene buildEyelessDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_EYELESS_DEATH)
                .video(0L, EYELESS_VIDEO_MS, EYELESS_VIDEO, EYELESS_FPS, 0L, 0L)
                .minDuration(EYELESS_VIDEO_MS + EYELESS_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 7166 + 3000 = 10166 ms minimum, the longest of the death scenes.
     */
    private static Cutscene buildBananamanDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_BANANAMAN_DEATH)
                .video(0L, BANANAMAN_VIDEO_MS, BANANAMAN_VIDEO, BANANAMAN_FPS, 0L, 0L)
                .minDuration(BANANAMAN_VIDEO_MS + BANANAMAN_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 5083 + 3000 = 8083 ms minimum.
     */
    private static Cutscene buildStardialDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_STARDIAL_DEATH)
                .video(0L, STARDIAL_VIDEO_MS, STARDIAL_VIDEO, STARDIAL_FPS, 0L, 0L)
                .minDuration(STARDIAL_VIDEO_MS + STARDIAL_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 5958 + 3000 = 8958 ms minimum.
     */
    private static Cutscene buildCrownInfluenceDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_CROWNINFLUENCE_DEATH)
                .video(0L, CROWNINFLUENCE_VIDEO_MS, CROWNINFLUENCE_VIDEO, CROWNINFLUENCE_FPS, 0L, 0L)
                .minDuration(CROWNINFLUENCE_VIDEO_MS + CROWNINFLUENCE_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 4333 + 3000 = 7333 ms minimum.
     */
    private static Cutscene buildEnmazedDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_ENMAZED_DEATH)
                .video(0L, ENMAZED_VIDEO_MS, ENMAZED_VIDEO, ENMAZED_FPS, 0L, 0L)
                .minDuration(ENMAZED_VIDEO_MS + ENMAZED_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 6666 + 3000 = 9666 ms minimum.
     */
    private static Cutscene buildKolossosDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_KOLOSSOS_DEATH)
                .video(0L, KOLOSSOS_VIDEO_MS, KOLOSSOS_VIDEO, KOLOSSOS_FPS, 0L, 0L)
                .minDuration(KOLOSSOS_VIDEO_MS + KOLOSSOS_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 3166 + 3000 = 6166 ms minimum. Like flood and pheely, it uses the text overload of
     * endToDeathScreen.
     */
    private static Cutscene buildMantisDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_MANTIS_DEATH)
                .video(0L, MANTIS_VIDEO_MS, MANTIS_VIDEO, MANTIS_FPS, 0L, 0L)
                .minDuration(MANTIS_VIDEO_MS + MANTIS_BLACK_MS)
                .endToDeathScreen(Component.m_237113_("The prophet foresaw this"))
                .build();
    }

    /**
     * 6400 + 3000 = 9400 ms minimum, with its own death-screen text.
     */
    private static Cutscene buildPheelyDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_PHEELY_DEATH)
                .video(0L, PHEELY_VIDEO_MS, PHEELY_VIDEO, PHEELY_FPS, 0L, 0L)
                .minDuration(PHEELY_VIDEO_MS + PHEELY_BLACK_MS)
                .endToDeathScreen(Component.m_237113_("Never heard the shot"))
                .build();
    }

    /**
     * 3971 + 3000 = 6971 ms minimum.
     */
    private static Cutscene buildInfectedAnimalDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_INFECTED_ANIMAL_DEATH)
                .video(0L, INFECTED_ANIMAL_VIDEO_MS, INFECTED_ANIMAL_VIDEO, INFECTED_ANIMAL_FPS, 0L, 0L)
                .minDuration(INFECTED_ANIMAL_VIDEO_MS + INFECTED_ANIMAL_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 5133 + 3000 = 8133 ms minimum.
     */
    private static Cutscene buildGasDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_GAS_DEATH)
                .video(0L, GAS_VIDEO_MS, GAS_VIDEO, GAS_FPS, 0L, 0L)
                .minDuration(GAS_VIDEO_MS + GAS_BLACK_MS)
                .endToDeathScreen()
                .build();
    }

    /**
     * 4400 + 3000 = 7400 ms minimum. It is registered before pheely even though it is defined
     * last, since registration order follows registerAll, not method order.
     */
    private static Cutscene buildCorruptedMindDeath() {
        return Cutscene.builder()
                .sound(0L, ModSounds.CUTSCENE_CORRUPTED_MIND_DEATH)
                .video(0L, CORRUPTED_MIND_VIDEO_MS, CORRUPTED_MIND_VIDEO, CORRUPTED_MIND_FPS, 0L, 0L)
                .minDuration(CORRUPTED_MIND_VIDEO_MS + CORRUPTED_MIND_BLACK_MS)
                .endToDeathScreen()
                .build();
    }
}
