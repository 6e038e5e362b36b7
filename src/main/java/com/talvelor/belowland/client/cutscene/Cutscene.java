package com.talvelor.belowland.client.cutscene;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * One cutscene's timeline, as {@link Cutscenes} describes it: a sound, a video segment, an
 * optional flash, how long it lasts at least, and how it ends. Times are milliseconds from the
 * start; {@link CutscenePlayer} plays it.
 */
public final class Cutscene {

    /**
     * Played once, on the first rendered frame whose elapsed time has reached at.
     */
    record Sound(long at, RegistryObject<SoundEvent> sound) {}

    /** The clip (an MP4 resource) plays from start to end, its frames paced at fps. */
    record Video(long start, long end, ResourceLocation file, double fps) {}

    /**
     * Drawn from at for duration milliseconds, in the colour rgb.
     */
    record Flash(long at, long duration, int rgb) {}

    final Sound sound;
    final Video video;
    final Flash flash;
    final long minDuration;
    final boolean endToDeathScreen;
    /** Shown on the death screen; null for the plain one. */
    final Component deathMessage;
    /** Sent to the server when the cutscene ends; null sends nothing. */
    final ResourceLocation signalOnFinish;

    private Cutscene(Builder b) {
        this.sound = b.sound;
        this.video = b.video;
        this.flash = b.flash;
        this.minDuration = b.minDuration;
        this.endToDeathScreen = b.endToDeathScreen;
        this.deathMessage = b.deathMessage;
        this.signalOnFinish = b.signalOnFinish;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** When the cutscene ends: at minDuration, or later if the video or flash runs past it. */
    long length() {
        // video is read without a null check, so every cutscene must call video(...) before it is
        // played.
        long end = Math.max(minDuration, video.end());
        // e.g. minDuration 4000, video ending at 6000, flash at 5500 for 1000: the length is 6500.
        return flash == null ? end : Math.max(end, flash.at() + flash.duration());
    }

    public static final class Builder {
        private Sound sound;
        private Video video;
        private Flash flash;
        private long minDuration;
        private boolean endToDeathScreen;
        private Component deathMessage;
        private ResourceLocation signalOnFinish;

        private Builder() {}

        public Builder sound(long at, RegistryObject<SoundEvent> sound) {
            this.sound = new Sound(at, sound);
            return this;
        }

        /** The last two values are 0 in every cutscene and nothing in the timeline reads them. */
        public Builder video(long start, long end, ResourceLocation file, double fps, long unused1, long unused2) {
            this.video = new Video(start, end, file, fps);
            return this;
        }

        public Builder flash(long at, long duration, int rgb) {
            this.flash = new Flash(at, duration, rgb);
            return this;
        }

        public Builder minDuration(long ms) {
            this.minDuration = ms;
            return this;
        }

        public Builder endToDeathScreen() {
            this.endToDeathScreen = true;
            return this;
        }

        /**
         * Sets the message and the death-screen ending in one call.
         */
        public Builder endToDeathScreen(Component message) {
            this.deathMessage = message;
            return endToDeathScreen();
        }

        public Builder signalOnFinish(ResourceLocation id) {
            this.signalOnFinish = id;
            return this;
        }

        /**
         * Builds exactly what was set, with no checks; length() and the player both need video to
         * be set.
         */
        public Cutscene build() {
            return new Cutscene(this);
        }
    }
}
