package com.talvelor.belowland.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Persistent toggle for lighter rendering: a tiny file in the config dir,
 * read once on first use.
 */
public final class PotatoMode {

    private PotatoMode() {}

    private static boolean value = false;
    private static boolean loaded = false;

    public static boolean isEnabled() {
        if (!loaded) load();
        return value;
    }

    /** Sets the flag and saves it to the config file. */
    public static void set(boolean enabled) {
        // Marks loaded so a later isEnabled call cannot overwrite the new value from disk.
        loaded = true;
        value = enabled;
        save();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("belowland_potato_mode.txt");
    }

    private static void load() {
        loaded = true;
        try {
            Path p = file();
            if (Files.exists(p))
                value = Boolean.parseBoolean(Files.readString(p).trim());
        } catch (Exception e) {
            // Any read error falls back to false.
            value = false;
        }
    }

    private static void save() {
        try {
            // Write failures are swallowed; the in-memory value still holds for this session.
            Files.writeString(file(), Boolean.toString(value));
        } catch (Exception ignored) {}
    }
}
