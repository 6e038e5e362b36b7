/*
 * Keeps one music-volume multiplier in memory. The first get reads it lazily from a text file in
 * the config directory, and every set writes it back.
 */
package com.talvelor.belowland.client.sound;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Shared Belowland music-volume multiplier.
 *
 * Persisted to config/belowland_music_volume.txt so it survives restarts.
 * Range: 0.0 (silent) .. 1.0 (default).
 */
public final class BelowlandMusicVolume {

    private static float value = 1.0F;
    private static boolean loaded = false;

    private BelowlandMusicVolume() {}

    public static float get() {
        // The file is read at most once. After load or set has run, the cached value is returned.
        if (!loaded) load();
        return value;
    }

    public static void set(float v) {
        // Marking loaded here stops a later get from reading the file and overwriting the value
        // just set.
        loaded = true;
        value = clamp(v);
        save();
    }

    private static float clamp(float v) {
        return v < 0F ? 0F : (v > 1F ? 1F : v);
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("belowland_music_volume.txt");
    }

    private static void load() {
        loaded = true;
        try {
            Path p = file();
            if (Files.exists(p)) {
                // Parsed values are clamped, so a file holding 2.5 yields 1.0 and -0.3 yields 0.0.
                // Non-numeric contents land in the catch and reset to 1.0.
                value = clamp(Float.parseFloat(Files.readString(p).trim()));
            }
        } catch (Exception ignored) {
            value = 1.0F;
        }
    }

    private static void save() {
        try {
            // Write failures are swallowed, so the new value still applies in memory for this
            // session.
            Files.writeString(file(), Float.toString(value));
        } catch (Exception ignored) {}
    }
}
