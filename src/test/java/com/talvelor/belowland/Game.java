package com.talvelor.belowland;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The start, from code and headless, as the tests use it: the mod is loaded once per test JVM (as
 * FML loads it once per game), and each test class that asks gets a fresh world with one player.
 */
public final class Game {
    private static Main main;
    private static File dir;

    private Game() {}

    /** The started game, with a world: the first call loads the mod, later calls reuse it. */
    public static synchronized Main get() {
        if (main == null) {
            try {
                // A new temporary directory per JVM keeps saves and screenshots from earlier runs
                // out of this one.
                dir = Files.createTempDirectory("belowland-run").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before the start, so anything the game then writes under the home directory
            // lands inside this run's directory.
            System.setProperty("user.home", new File(dir, "home").getPath());
            main = Main.start(dir, false);
            main.createWorld(0L);
        }
        return main;
    }

    /** A new world with nothing saved and a new player, for a test class that must not see another's world. */
    public static Main newWorld() {
        // deleteSave stops the server first, so nothing writes into the save while it is being
        // removed.
        deleteSave();
        main.createWorld(0L);
        main.tick();
        return main;
    }

    /** Stops the server and deletes what it saved. */
    public static void deleteSave() {
        get().stop();
        try (Stream<Path> files = Files.walk(new File(dir, "world").toPath())) {
            // Reverse order puts each path after everything under it, so files and subdirectories
            // go before their directory; deleting a non-empty directory fails.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // nothing saved yet
        }
    }

    /**
     * get() first, so dir is set even when this is the first call.
     */
    public static File dir() { get(); return dir; }
    public static MinecraftServer server() { return get().server(); }
    public static ServerPlayer player() { return get().player(); }
    public static Minecraft client() { return get().client(); }

    public static void ticks(int count) { get().ticks(count); }

    /** Types a chat line or command, ticks once, and gives back what the player received meanwhile. */
    public static List<String> type(String line) {
        List<Component> chat = client().f_91065_.m_93076_().getMessages();
        // Only entries past the old size are returned, e.g. 10 lines before and 12 after gives the
        // last 2. This is right only while new messages are added at the end of the list.
        int before = chat.size();
        get().type(line);
        get().tick();
        return chat.subList(before, chat.size()).stream().map(Component::getString).collect(Collectors.toList());
    }

    /** Everything the player has received so far, as printed. */
    public static List<String> chat() {
        return client().f_91065_.m_93076_().getMessages().stream().map(Component::getString).collect(Collectors.toList());
    }
}
