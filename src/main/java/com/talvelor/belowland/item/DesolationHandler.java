package com.talvelor.belowland.item;

import com.talvelor.belowland.dimension.DeferredTeleport;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.DesolationPortalEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CDesolationTransitionPacket;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side handling for Desolation: portal spawning, travel between the liminal dimensions and the item cooldown. */
@Mod.EventBusSubscriber(modid = "belowland")
public final class DesolationHandler {
    /**
     * 1200 ticks is 60 seconds, the same value as the literal 20 * 60 used below. Keep all three
     * in step.
     */
    public static final int COOLDOWN_TICKS = 1200;
    public static final double PORTAL_DISTANCE = 2.5;

    private DesolationHandler() {}

    /** Owners with an open portal — one portal per player. */
    private static final Set<UUID> ACTIVE_PORTALS = new HashSet<>();

    /** Opens a portal in front of the player once the charge is long enough. */
    public static void onReleased(ServerPlayer player, int chargeTicks) {
        // Charges shorter than 30 ticks, 1.5 seconds, open nothing.
        if (chargeTicks < 30) return;
        if (ModDimensions.isLiminalDimension(player.m_9236_().m_46472_())) return;
        if (ACTIVE_PORTALS.contains(player.m_20148_())) return;

        Level level = player.m_9236_();
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking almost straight up or down leaves no horizontal direction to use, so +Z is taken
        // instead of normalising a near-zero vector.
        flat = flat.m_82556_() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        // PORTAL_DISTANCE forward on the horizontal look direction.
        Vec3 pos = player.m_20182_().m_82549_(flat.m_82490_(PORTAL_DISTANCE));
        DesolationPortalEntity portal = new DesolationPortalEntity(ModEntities.DESOLATION_PORTAL.get(), level);
        // Placed at the player's height, facing back towards them.
        portal.m_7678_(pos.f_82479_, player.m_20186_(), pos.f_82481_, player.m_146908_() + 180.0f, 0.0f);
        portal.setOwner(player.m_20148_());
        level.m_7967_(portal);
        ACTIVE_PORTALS.add(player.m_20148_());
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12288_, SoundSource.PLAYERS, 0.7f, 0.6f);
    }

    public static void portalClosed(UUID owner) {
        if (owner != null) ACTIVE_PORTALS.remove(owner);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_PORTALS.remove(event.getEntity().m_20148_());
    }

    /** Sends the player to one of the three liminal dimensions at random. */
    public static void teleportToRandomLiminal(ServerPlayer player) {
        enterLiminal(player, player.m_217043_().m_188503_(3));
    }

    /** Moves the player to a liminal dimension other than the current one; from outside them, any of the three. */
    public static void switchLiminal(ServerPlayer player) {
        ResourceKey<Level> here = player.m_9236_().m_46472_();
        int excluded = -1;
        if (ModDimensions.LIMINAL_WAYS.equals(here)) excluded = 0;
        else if (ModDimensions.LIMINAL_BRIDGES.equals(here)) excluded = 1;
        else if (ModDimensions.LIMINAL_SANDCASTLES.equals(here)) excluded = 2;
        // Outside the liminal three all three are open; inside one, pick between the two others.
        int pick = player.m_217043_().m_188503_(excluded < 0 ? 3 : 2);
        // Moves the pick past the excluded index. For example, with excluded 1, picks 0 and 1 map
        // to 0 and 2.
        if (excluded >= 0 && pick >= excluded) pick++;
        enterLiminal(player, pick);
    }

    private static void enterLiminal(ServerPlayer player, int which) {
        ModNetworking.sendToPlayer(player, new S2CDesolationTransitionPacket());
        switch (which) {
            case 0 -> ModDimensions.enterLiminalWays(player);
            case 1 -> ModDimensions.enterLiminalBridges(player);
            // Any index other than 0 or 1 falls through to sandcastles.
            default -> ModDimensions.enterLiminalSandcastles(player);
        }
        player.m_36335_().m_41524_(ModItems.DESOLATION.get(), 20 * 60);
    }

    /** Re-applies the remaining Desolation cooldown after a dimension change. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        float pct = sp.m_36335_().m_41521_(ModItems.DESOLATION.get(), 0.0f);
        // Rebuilds the cooldown from the fraction left, measured against 1200 ticks. For example,
        // 0.25 left becomes 300 ticks.
        if (pct > 0.0f) sp.m_36335_().m_41524_(ModItems.DESOLATION.get(), Math.round(pct * 1200.0f));
    }

    /**
     * Returns the player to the overworld — their respawn point if it is in the overworld, otherwise
     * the world spawn — through {@link DeferredTeleport}, and starts the cooldown.
     */
    public static void leaveLiminal(ServerPlayer player) {
        ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
        if (overworld == null) return;
        ModNetworking.sendToPlayer(player, new S2CDesolationTransitionPacket());
        BlockPos respawnPos = player.m_8961_();
        final double tx, ty, tz;
        // The respawn point is used only when it is in the overworld. Otherwise the shared world
        // spawn is used, centred on the block.
        if (player.m_8963_() == Level.f_46428_ && respawnPos != null) {
            tx = respawnPos.m_123341_() + 0.5; ty = respawnPos.m_123342_(); tz = respawnPos.m_123343_() + 0.5;
        } else {
            BlockPos spawn = overworld.m_220360_();
            tx = spawn.m_123341_() + 0.5; ty = spawn.m_123342_(); tz = spawn.m_123343_() + 0.5;
        }
        // Copied into effectively-final locals for the lambda, which runs 2 ticks later through
        // DeferredTeleport.
        double fx = tx, fy = ty, fz = tz;
        DeferredTeleport.schedule(player, overworld, BlockPos.m_274561_(tx, ty, tz), 2,
                pl -> pl.m_8999_(overworld, fx, fy, fz, pl.m_146908_(), pl.m_146909_()));
        player.m_36335_().m_41524_(ModItems.DESOLATION.get(), 20 * 60);
    }
}
