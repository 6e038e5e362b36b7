package com.talvelor.belowland;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Persistent on/off toggle for the old textures style, stored as a text file
 * under the config directory.
 */
public final class OldMinecraftToggle {

    private static final String FILE_NAME = "belowland-old-textures.txt";
    /**
     * null means the file has not been read yet. After the first read the value is kept for the
     * whole session, so later edits to the file are not seen.
     */
    private static Boolean cached = null;

    private OldMinecraftToggle() {}

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    public static boolean isEnabled() {
        if (cached == null) cached = read();
        return cached;
    }

    public static void setEnabled(boolean value) {
        // The cache is updated before the write, so the new value holds for this session even if
        // saving fails.
        cached = value;
        try {
            Files.writeString(file(), value ? "true" : "false");
        } catch (IOException e) {
            Belowland.LOGGER.error("[Belowland] failed to save old-textures toggle: {}", e.toString());
        }
    }

    /**
     * Both a missing file and a read error give true. Only the text "false", in any case and
     * ignoring surrounding whitespace, turns the toggle off.
     */
    private static boolean read() {
        try {
            Path p = file();
            if (!Files.exists(p)) return true;             // default ON
            String s = Files.readString(p).trim();
            // "false" is the explicit OFF marker; anything else reads as ON.
            return !s.equalsIgnoreCase("false");
        } catch (IOException e) {
            Belowland.LOGGER.warn("[Belowland] could not read old-textures toggle, defaulting to ON");
            return true;
        }
    }
}
