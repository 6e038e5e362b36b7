package com.talvelor.belowland.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Persistent toggle for the VHS / distortion post-process overlay: a tiny file in the config dir,
 * read once on first use, the same way {@link PotatoMode} keeps its flag. On by default.
 */
public final class VhsOverlay {

    private VhsOverlay() {}

    private static boolean value = true;
    private static boolean loaded = false;

    /**
     * Reads the file on the first call only; later calls return the cached value, so edits to the
     * file while the game runs are not seen.
     */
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
        return FMLPaths.CONFIGDIR.get().resolve("belowland_vhs_overlay.txt");
    }

    private static void load() {
        loaded = true;
        try {
            Path p = file();
            // A missing file keeps the default; any text other than "true" in any case reads as
            // false.
            if (Files.exists(p))
                value = Boolean.parseBoolean(Files.readString(p).trim());
        } catch (Exception e) {
            // Any read error falls back to the default, on.
            value = true;
        }
    }

    private static void save() {
        try {
            // Write failures are swallowed; the in-memory value still holds for this session.
            Files.writeString(file(), Boolean.toString(value));
        } catch (Exception ignored) {}
    }
}
