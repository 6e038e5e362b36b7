/*
 * Builds the watch command tree with four subcommands. Each handler takes the executing player
 * from the source, which can throw CommandSyntaxException when no player ran it. queue, dequeue
 * and status work on WatchEvent's queue, which is keyed by player UUID. close finds standable
 * ground a fixed distance ahead of the player's horizontal look direction and spawns a stationary
 * watch entity there. Handlers return 1, except close, which returns 0 when spawning yields null.
 */
package com.talvelor.belowland.command;

import com.talvelor.belowland.entity.watch.WatchEntity;
import com.talvelor.belowland.event.sleep.WatchEvent;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class WatchCommand {

    private WatchCommand() {}

    /**
     * Returns the unregistered builder, so a caller must attach it under a parent node.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("watch")
                .then(Commands.m_82127_("queue").executes(ctx -> queue(ctx.getSource())))
                .then(Commands.m_82127_("dequeue").executes(ctx -> dequeue(ctx.getSource())))
                .then(Commands.m_82127_("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.m_82127_("close").executes(ctx -> close(ctx.getSource(), 8.0)));
    }

    private static int queue(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        WatchEvent.queueFor(player.m_20148_());
        src.m_288197_(() -> Component.m_237113_(
                "[Belowland] watch queued for " + player.m_7755_().getString()
                        + " - lie down and they'll come").m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    private static int dequeue(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The queued state is read before dequeuing, because afterwards the player would always
        // show as not queued, and the message could not tell the two cases apart.
        boolean was = WatchEvent.isQueued(player.m_20148_());
        WatchEvent.dequeue(player.m_20148_());
        if (was) {
            src.m_288197_(() -> Component.m_237113_(
                    "[Belowland] watch queue cleared for " + player.m_7755_().getString())
                    .m_130940_(ChatFormatting.GRAY), true);
        } else {
            // A failure message is sent, but the command still returns 1.
            src.m_81352_(Component.m_237113_("[Belowland] no watch was queued"));
        }
        return 1;
    }

    private static int status(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        boolean queued = WatchEvent.isQueued(player.m_20148_());
        int total = WatchEvent.queueSize();
        src.m_288197_(() -> Component.m_237113_(
                "[Belowland] watch: you=" + (queued ? "QUEUED" : "not queued")
                        + ", total queued players=" + total).m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }

    private static int close(CommandSourceStack src, double dist) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ServerLevel level = src.m_81372_();

        Vec3 look = player.m_20154_();
        // The vertical part of the look vector is dropped so that looking up or down does not
        // shorten the offset; for example, a look of (0.6, -0.8, 0) becomes (0.6, 0, 0), which
        // normalizes to (1, 0, 0), putting the point 8 blocks along +x.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // When looking almost straight up or down, the flat vector is close to zero and cannot be
        // normalized, so +z is used instead.
        if (flat.m_82556_() < 1e-6) {
            flat = new Vec3(0, 0, 1);
        }
        flat = flat.m_82541_();

        double sx = player.m_20185_() + flat.f_82479_ * dist;
        double sz = player.m_20189_() + flat.f_82481_ * dist;
        // The search starts at the player's feet height at the offset point, or at the first open
        // block up to 8 above it when that point is inside terrain.
        BlockPos start = BlockPos.m_274561_(sx, player.m_20186_(), sz);
        // The loop climbs while the block at start has a non-empty collision shape, so it stops at
        // the first open block; after 8 steps it stops even if start is still inside terrain.
        for (int up = 0; up < 8 && !level.m_8055_(start).m_60812_(level, start).m_83281_(); up++) {
            start = start.m_7494_();
        }

        // Search up to 8 blocks down for a block with a collision shape to stand on.
        BlockPos floor = null;
        // The loop checks the blocks 1 through 8 below start and takes the first one whose
        // collision shape is not empty.
        for (int dy = 0; dy < 8; dy++) {
            BlockPos check = start.m_6625_(dy + 1);
            BlockState bs = level.m_8055_(check);
            if (!bs.m_60812_(level, check).m_83281_()) {
                floor = check;
                break;
            }
        }

        // With a floor, the spawn point is taken from the block above it; with none found in
        // range, the raw offset point at the player's feet height is used.
        Vec3 spawn = floor != null
                ? Vec3.m_82539_(floor.m_7494_())
                : new Vec3(sx, player.m_20186_(), sz);

        WatchEntity w = WatchEvent.spawnStationary(player, spawn);
        if (w == null) {
            src.m_81352_(Component.m_237113_("[Belowland] WATCH create returned null"));
            return 0;
        }

        // The int casts truncate toward zero, so a coordinate of -3.5 is reported as -3, not the
        // block coordinate -4.
        int fx = (int) spawn.f_82479_, fy = (int) spawn.f_82480_, fz = (int) spawn.f_82481_;
        src.m_288197_(() -> Component.m_237113_(
                "[Belowland] watch spawned stationary at (" + fx + ", " + fy + ", " + fz + ")")
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }
}
