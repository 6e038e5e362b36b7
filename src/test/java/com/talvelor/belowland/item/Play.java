package com.talvelor.belowland.item;

import com.talvelor.belowland.Game;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** The player's part in the item and entity tests: where they stand, what they hold, what they hear. */
public final class Play {
    private Play() {}

    public static ServerPlayer p() { return Game.player(); }
    public static LocalPlayer local() { return Game.client().f_91074_; }
    public static ServerLevel level() { return p().m_284548_(); }

    /** Moves the player to (0.5, 65, 0.5) of the level, on a stone floor with air above it, facing south, level look. */
    public static ServerLevel stand(ResourceKey<Level> dim) {
        ServerLevel l = Game.server().m_129880_(dim);
        // A 17×17 stone floor at y 64, from -8 to 8, with four blocks of air above it (y 65 to
        // 68).
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) {
            l.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
            for (int y = 65; y < 69; y++) l.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        }
        p().m_8999_(l, 0.5, 65, 0.5, 0f, 0f);
        p().m_8999_(l, 0.5, 65, 0.5, 0f, 0f); // again: entering the Belowland places the player at its own spawn
        p().m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        Game.ticks(1);
        return l;
    }

    /** Removes every entity but the player, empties the inventory and ends every item cooldown and use of the player. */
    public static void reset() {
        for (ServerLevel l : Game.server().m_129785_()) {
            // Entities are copied first and then removed, so the removals don't run while the
            // level's entities are being walked.
            List<Entity> all = new java.util.ArrayList<>();
            l.m_8583_().forEach(all::add);
            // Players are kept, including ones other tests have joined.
            for (Entity e : all) if (!(e instanceof net.minecraft.world.entity.player.Player)) e.m_146870_();
        }
        p().m_5810_();
        p().m_150109_().m_6211_();
        // Every registered item's cooldown is ended.
        ModItems.ITEMS.getEntries().forEach(i -> p().m_36335_().m_41527_(i.get()));
        // Health goes back to its maximum.
        p().m_21153_(p().m_21233_());
    }

    /** After a class: its entities gone (so their handlers let go of the player), then a fresh world for the next class. */
    public static void leave() {
        reset();
        // Closes any open screen and lets a tick run before the world is replaced.
        Game.client().m_91152_(null);
        Game.ticks(1);
        Game.newWorld();
    }

    /** Puts a fresh stack of the item in the main hand and returns it. */
    public static ItemStack hold(ItemLike item) {
        ItemStack s = new ItemStack(item);
        p().m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, s);
        return s;
    }

    /** Right-click with the main hand, as the use packet runs it on the server. */
    public static void use() { p().useItemInternal(InteractionHand.MAIN_HAND); }

    public static <T extends Entity> List<T> near(Class<T> type, double r) {
        // The box grows by r on each side, so r is a reach along each axis rather than a radius.
        return p().m_9236_().m_45976_(type, p().m_20191_().m_82400_(r));
    }

    /** Whether the player's level played the sound since the game time given. */
    public static boolean heard(SoundEvent sound, long since) {
        // Only notes of kind "sound" count; a game time equal to since counts as well.
        return p().m_9236_().notes().stream().anyMatch(n -> n.kind().equals("sound") && n.what() == sound && n.gameTime() >= since);
    }

    /** How many of the item the player carries. */
    public static int count(net.minecraft.world.item.Item item) {
        int n = 0;
        // Sums the stack counts of the item over every slot the inventory exposes.
        for (int i = 0; i < p().m_150109_().m_6643_(); i++) if (p().m_150109_().m_8020_(i).m_150930_(item)) n += p().m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /**
     * Game time of the player's level, taken before an action so heard can be checked against it.
     */
    public static long now() { return p().m_9236_().m_46467_(); }
}
