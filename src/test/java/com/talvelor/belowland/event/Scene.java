package com.talvelor.belowland.event;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.cutscene.CutsceneRegistry;
import com.talvelor.belowland.entity.client.LittleJohnDeathCutsceneClient;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

/** Shared helpers of the event, house and liquid tests: the scene around the player of the start. */
public final class Scene {
    private Scene() {}

    public static ServerLevel level() { return Game.player().m_284548_(); }

    public static BlockPos at(int dx, int dy, int dz) { return Game.player().m_20183_().m_7918_(dx, dy, dz); }

    public static void put(BlockPos pos, Block block) { level().m_7731_(pos, block.m_49966_(), 3); }

    /** Entities of a class within r blocks of the player. */
    public static <T extends Entity> List<T> near(Class<T> type, double r) {
        return level().m_45976_(type, Game.player().m_20191_().m_82400_(r));
    }

    /** Whether the client's sound manager has played this sound. */
    public static boolean played(SoundEvent sound) {
        return played(sound, 0);
    }

    /** Whether the client has played this sound since the from-th sound it played. */
    public static boolean played(SoundEvent sound, int from) {
        var all = Game.client().m_91106_().getPlayed();
        return all.subList(from, all.size()).stream().anyMatch(s -> sound.m_11660_().equals(s.m_7904_()));
    }

    /** A second player joins the overworld (its packets don't reach the client, which plays "Player"). */
    public static ServerPlayer join(String name) {
        return Game.server().m_6846_().joinPlayer(name, UUID.nameUUIDFromBytes(name.getBytes()));
    }

    public static void leave(ServerPlayer p) { Game.server().m_6846_().removePlayer(p); }

    /** Puts the player of the start into the mod's event grace (so drawn events go to others) for the run. */
    public static void graced(Runnable run) {
        ServerPlayer p = Game.player();
        GracePeriod.start(p);
        try {
            run.run();
        } finally {
            ServerLevel l = p.m_284548_();
            long t = l.m_46467_();
            l.setGameTimeInternal(t + 12_000);
            GracePeriod.active(p);
            l.setGameTimeInternal(t);
        }
    }

    /** Whether the client is playing the cutscene registered under id (a cutscene screen showing its video). */
    public static boolean playing(ResourceLocation id) {
        Object screen = Game.client().f_91080_;
        return screen != null && screen.getClass().getSimpleName().equals("PlayerScreen")
                && field(field(screen, "cutscene"), "video").equals(field(CutsceneRegistry.get(id), "video"));
    }

    /** Lets the player carry on after a death cutscene without waiting it out: it is marked done, and a dead player respawns. */
    public static void carryOn() {
        try {
            Field active = LittleJohnDeathCutsceneClient.class.getDeclaredField("active");
            active.setAccessible(true);
            active.setBoolean(null, false);
            if (Game.client().f_91080_ instanceof LittleJohnDeathCutsceneClient.CutsceneScreen screen) {
                Field f = LittleJohnDeathCutsceneClient.CutsceneScreen.class.getDeclaredField("finished");
                f.setAccessible(true);
                f.setBoolean(screen, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!Game.player().m_6084_()) Game.client().getRespawnHook().run();
        Game.client().m_91152_(null);
        Game.ticks(1);
    }

    /** Quits the world and loads the same save again, as a player does: the saved data is read back. */
    public static void reload() {
        Game.get().stop();
        Game.get().createWorld(0L);
        Game.get().tick();
    }

    /** A private field of the mod, read as the client or server holds it. */
    public static Object field(Object owner, String name) {
        try {
            Class<?> c = owner instanceof Class<?> k ? k : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class<?> ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
