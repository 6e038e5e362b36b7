// Stand-in for Minecraft 1.20.1: Util, clock, background executor, memoize, platform.
package net.minecraft;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
    public static ExecutorService m_183992_() { return BACKGROUND; }
    /**
     * Always UNKNOWN here, unlike Minecraft, which picks Windows, macOS, Linux or Solaris from
     * os.name; opening a file only records it in OPENED.
     */
    public static OS m_137581_() { return OS.UNKNOWN; }
    public static <T, R> Function<T, R> m_143827_(Function<T, R> f) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> cache.computeIfAbsent(t, f);
    }

    public enum OS {
        UNKNOWN;
        /** Host: files asked to be opened (no desktop here; kept for inspection). */
        public static final java.util.List<File> OPENED = new java.util.concurrent.CopyOnWriteArrayList<>();
        public void m_137644_(File f) { OPENED.add(f); }
    }
}
