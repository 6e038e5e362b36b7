/*
 * Records across launches whether the player has seen the intro and the mod warning, using two
 * flag files in a folder under the user's home directory. Each check looks for its file once and
 * caches the result. Each mark call creates the folder, writes the file and sets the cache. If
 * writing fails, the cache is cleared so the next check reads the disk again. The warning also has
 * a session-only flag, so it counts as seen even when its file could not be written.
 */
package com.talvelor.belowland.client.intro;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;

public class IntroState {
    private static final Logger LOG = LogUtils.getLogger();

    public static final boolean SAVE_PROGRESS = true;

    private static final Path FLAG_FILE = Paths.get(
            System.getProperty("user.home"), ".belowland", "intro_seen.flag");

    private static final Path WARNING_FLAG_FILE = Paths.get(
            System.getProperty("user.home"), ".belowland", "modwarning_seen.flag");

    /**
     * session-only flag for the mod warning screen; once set, the warning counts as seen
     * for the rest of the session regardless of the flag file.
     */
    private static boolean shownThisSession = false;

    /**
     * Null means the file has not been checked yet; a failed markSeen resets it to null so hasSeen
     * looks at the disk again.
     */
    private static Boolean seenCache = null;
    private static Boolean warningSeenCache = null;

    public static boolean hasSeen() {
        if (seenCache == null) {
            try {
                seenCache = Files.exists(FLAG_FILE);
            } catch (Exception e) {
                // Nothing is cached on error, so a later call retries, and until then the intro
                // counts as unseen.
                return false;
            }
        }
        return seenCache;
    }

    public static void markSeen() {
        try {
            Files.createDirectories(FLAG_FILE.getParent());
            // hasSeen only checks that this file exists; the "seen" text is never read back.
            Files.writeString(FLAG_FILE, "seen");
            seenCache = true;
            LOG.info("[belowland] intro flagged as seen at {}", FLAG_FILE);
        } catch (IOException e) {
            seenCache = null;
            LOG.error("[belowland] failed to mark intro as seen: {}", e.getMessage());
        }
    }

    public static boolean hasSeenModWarning() {
        // This is checked before the cache so a warning dismissed this session stays seen even if
        // its file write failed.
        if (shownThisSession) return true;
        if (warningSeenCache == null) {
            try {
                warningSeenCache = Files.exists(WARNING_FLAG_FILE);
            } catch (Exception e) {
                return false;
            }
        }
        return warningSeenCache;
    }

    public static void markModWarningSeen() {
        // This is set before the write so it holds even when the write below throws.
        shownThisSession = true;
        try {
            Files.createDirectories(WARNING_FLAG_FILE.getParent());
            Files.writeString(WARNING_FLAG_FILE, "seen");
            warningSeenCache = true;
            LOG.info("[belowland] mod warning flagged as seen");
        } catch (IOException e) {
            warningSeenCache = null;
            LOG.error("[belowland] failed to mark mod warning as seen: {}", e.getMessage());
        }
    }
}
