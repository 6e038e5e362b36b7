package com.talvelor.belowland.dimension;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.client.gui.CinematicTextOverlay;
import com.talvelor.belowland.dimension.catacombs.CatacombsAmbienceHandler;
import com.talvelor.belowland.event.Scene;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import org.junit.jupiter.api.AfterAll;

/** Shared by the place and block tests: new worlds, levels by key, moving the player, what lies where. */
public final class Places {
    private Places() {}

    /** The place tests' base: no death cutscene left on the client, nor saved data for a later Game.newWorld to load,
     *  nor what the client keeps for the whole session: cinematic text still queued (it runs on the wall clock, which
     *  the tests' ticks outrun) and the catacombs' danger-track latch. */
    public abstract static class InNewWorlds {
        @AfterAll
        public static void leaveNothingBehind() {
            Scene.carryOn();
            Game.newWorld();
            ((Collection<?>) getStatic(CinematicTextOverlay.class, "QUEUE")).clear();
            setStatic(CinematicTextOverlay.class, "current", null);
            setStatic(CatacombsAmbienceHandler.class, "dangerLatched", false);
        }
    }

    public static ServerLevel level(ResourceKey<Level> key) { return Game.server().m_129880_(key); }

    public static ResourceKey<Level> where() { return Game.player().m_9236_().m_46472_(); }

    /** Teleports the player (into another level when it differs). */
    public static void moveTo(ResourceKey<Level> key, double x, double y, double z) {
        Game.player().m_8999_(level(key), x, y, z, 0f, 0f);
    }

    /** Walks up to an exit door (it opens for a player near) and then into its doorway. */
    public static void stepIntoExitDoor(ResourceKey<Level> key, BlockPos door) {
        moveTo(key, door.m_123341_() + 10.5, door.m_123342_(), door.m_123343_() + 0.5);
        Game.ticks(1);
        moveTo(key, door.m_123341_() + 0.5, door.m_123342_(), door.m_123343_() + 0.5);
        Game.ticks(1);
    }

    /** Every live entity of a kind in a level. */
    public static <T extends Entity> List<? extends T> all(ResourceKey<Level> key, Class<T> type) {
        return level(key).m_143280_(EntityTypeTest.m_156916_(type), e -> !e.m_213877_());
    }

    /** How many of an item the player carries (offhand too). */
    public static int count(Item item) {
        return Stream.concat(Game.player().m_150109_().f_35974_.stream(), Game.player().m_150109_().f_35976_.stream())
            .filter(s -> s.m_150930_(item)).mapToInt(s -> s.m_41613_()).sum();
    }

    /** The id path of the block at a position ("bedrock", "exit_door"). */
    public static String block(ResourceKey<Level> key, int x, int y, int z) {
        return BuiltInRegistries.f_256975_.m_7981_(level(key).m_8055_(new BlockPos(x, y, z)).m_60734_()).m_135815_();
    }

    /** Sets a mod class's private static countdown, to skip a wait of minutes. */
    public static void setStatic(Class<?> owner, String field, Object value) {
        try {
            staticField(owner, field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getStatic(Class<?> owner, String field) {
        try {
            return staticField(owner, field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field staticField(Class<?> owner, String field) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f;
    }
}
