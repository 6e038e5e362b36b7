package com.talvelor.belowland.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes a light amulet wearer emit light where they walk.
 *
 * Every server tick a light block (level 15) is kept at the wearer's eye
 * position. When that position changes, the previous light block is removed
 * before the new one is placed. Logout, death, dimension change and taking
 * the amulet off all clear the active light.
 *
 * Lights are only placed into air or water (as a waterlogged light); solid
 * blocks are never replaced.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LightAmuletDynamicLight {

    private static final int LIGHT_LEVEL = 15;
    /**
     * Passed to every setBlock call here; both the placed light and the restored air or water are
     * sent to clients with the same flags.
     */
    private static final int FLAGS = 18; // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE

    private LightAmuletDynamicLight() {}

    /**
     * Holds the dimension along with the position so the light can be taken down in the level it
     * was placed in, even after the player has moved to another one.
     */
    private record LightLocation(ResourceKey<Level> dim, BlockPos pos) {}

    /** UUID -> the dimension and block position we last placed a light at. */
    private static final Map<UUID, LightLocation> ACTIVE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Skips the client-side tick; lights are placed and tracked on the server alone.
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        // Spectators, dead players and players without the amulet want no light, so a null desired
        // location makes the code below retract any existing one.
        boolean wantsLight = !player.m_5833_() && player.m_6084_()
                && LightAmuletData.isEquipped(player);
        LightLocation desired = wantsLight ? new LightLocation(level.m_46472_(),
                BlockPos.m_274446_(player.m_146892_())) : null;
        LightLocation current = ACTIVE.get(player.m_20148_());
        // Records compare by dimension and position, so standing still costs one map lookup and no
        // block writes.
        if (Objects.equals(current, desired)) return;

        // Position changed (or light state flipped): retract old, place new.
        if (current != null) {
            MinecraftServer server = player.m_20194_();
            // The old dimension is looked up from the server because the player may now be in a
            // different level from the one the light was placed in.
            ServerLevel oldLevel = server != null
                    ? server.m_129880_(current.dim()) : null;
            if (oldLevel != null) removeLight(oldLevel, current.pos());
        }
        // If the new spot is solid, the entry is dropped instead of kept, so a later tick never
        // tries to remove a block this class did not place.
        if (desired != null && placeLight(level, desired.pos())) {
            ACTIVE.put(player.m_20148_(), desired);
        } else {
            ACTIVE.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearFor(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // LivingDeathEvent fires for every living entity; only players can have entries in the
        // map.
        if (event.getEntity() instanceof Player p) clearFor(p);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearFor(event.getEntity());
    }

    private static void clearFor(Player player) {
        // The entry is removed before the block is touched, so a failed lookup still leaves no
        // stale entry behind.
        LightLocation old = ACTIVE.remove(player.m_20148_());
        if (old == null || player.m_20194_() == null) return;
        ServerLevel oldLevel = player.m_20194_().m_129880_(old.dim());
        if (oldLevel != null) removeLight(oldLevel, old.pos());
    }

    /**
     * @return true if we successfully wrote the light block at this position.
     * Only overwrites air/water; never destroys solid blocks.
     */
    private static boolean placeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        BlockState lightState;
        // Air takes a plain light block at full brightness.
        if (here.m_60795_()) {
            lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, LIGHT_LEVEL);
        } else if (here.m_60819_().m_76152_() == Fluids.f_76193_
                && here.m_60713_(Blocks.f_49990_)) {
            lightState = Blocks.f_152480_.m_49966_()
                    .m_61124_(LightBlock.f_153657_, LIGHT_LEVEL)
                    .m_61124_(LightBlock.f_153658_, true);
        } else {
            return false;
        }
        level.m_7731_(pos, lightState, FLAGS);
        return true;
    }

    /**
     * Restores the position to whatever it was before we placed a light there.
     * For waterlogged-replaced blocks, restore as a water source. For air, restore
     * as air. We track which it was via the WATERLOGGED property on the placed
     * light; if WATERLOGGED was set, replace with water source; otherwise air.
     */
    private static void removeLight(ServerLevel level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        // If the block is no longer a light block it is left as it is, so whatever has replaced it
        // survives.
        if (!here.m_60713_(Blocks.f_152480_)) return; // someone else replaced it; leave it.
        // A waterlogged light was placed into water, so it goes back to water; any other light
        // goes back to air.
        boolean waterlogged = here.m_61138_(LightBlock.f_153658_)
                && here.m_61143_(LightBlock.f_153658_);
        BlockState replacement = waterlogged
                ? Blocks.f_49990_.m_49966_()
                : Blocks.f_50016_.m_49966_();
        level.m_7731_(pos, replacement, FLAGS);
    }
}
