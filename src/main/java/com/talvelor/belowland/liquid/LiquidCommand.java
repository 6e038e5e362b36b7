/*
 * Registers the /belowland_liquid command tree on the command registration event, for permission
 * level 2. Subcommands start the rise from the caller's height or a given y, stop it, reset it to
 * y=0, change the rate or snap the surface to the caller's height. Each one calls RisingLiquid and
 * then reports an aqua chat message. Rate and height changes are broadcast here, while start, stop
 * and reset broadcast inside RisingLiquid.
 */
package com.talvelor.belowland.liquid;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * /belowland_liquid command for controlling the rising liquid (permission level 2)
 */
public final class LiquidCommand {

    private LiquidCommand() { }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // "start" uses DEFAULT_RATE and "start <rate>" uses the caller's y. "start <rate> <y>"
        // takes the rate first, then the y. doubleArg(0.0) rejects negative rates; y has no
        // bounds.
        d.register(Commands.m_82127_("belowland_liquid")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("start")
                        .executes(ctx -> startHere(ctx.getSource(), RisingLiquid.DEFAULT_RATE))
                        .then(Commands.m_82129_("rate", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> startHere(ctx.getSource(),
                                        DoubleArgumentType.getDouble(ctx, "rate")))
                                .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> startAt(ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "y"),
                                                DoubleArgumentType.getDouble(ctx, "rate"))))))
                .then(Commands.m_82127_("stop").executes(ctx -> {
                    // Stop leaves the surface height and rate as they are, while reset also sets
                    // the height back to 0.
                    RisingLiquid.stop(ctx.getSource().m_81377_());
                    ok(ctx.getSource(), "stopped");
                    return 1;
                }))
                .then(Commands.m_82127_("reset").executes(ctx -> {
                    RisingLiquid.reset(ctx.getSource().m_81377_());
                    ok(ctx.getSource(), "reset to y=0");
                    return 1;
                }))
                .then(Commands.m_82127_("rate")
                        .then(Commands.m_82129_("rate", DoubleArgumentType.doubleArg(0.0))
                                .executes(ctx -> {
                                    double r = DoubleArgumentType.getDouble(ctx, "rate");
                                    // Nothing is saved here; a running rise saves the new rate
                                    // within ten active ticks.
                                    RisingLiquid.setRate(r);
                                    RisingLiquid.broadcastNow(ctx.getSource().m_81377_());
                                    ok(ctx.getSource(), "rate = " + r + "/tick");
                                    return 1;
                                })))
                .then(Commands.m_82127_("here").executes(ctx -> {
                    // Needs a player source; otherwise a CommandSyntaxException is thrown and
                    // reported as a command failure.
                    ServerPlayer p = ctx.getSource().m_81375_();
                    // If the rise is running, the next tick adds rate, which puts the surface
                    // above the caller, so a survival caller dies.
                    RisingLiquid.setY(p.m_20186_());
                    RisingLiquid.broadcastNow(ctx.getSource().m_81377_());
                    ok(ctx.getSource(), "surface snapped to y=" + String.format("%.1f", p.m_20186_()));
                    return 1;
                })));
    }

    private static int startHere(CommandSourceStack src, double rate) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // The level comes from the caller, so the rise runs in the caller's dimension even when y
        // is given explicitly.
        RisingLiquid.start((ServerLevel) p.m_9236_(), p.m_20186_(), rate);
        ok(src, "rising from y=" + String.format("%.1f", p.m_20186_()) + " at " + rate + "/tick");
        return 1;
    }

    private static int startAt(CommandSourceStack src, double y, double rate) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        RisingLiquid.start((ServerLevel) p.m_9236_(), y, rate);
        ok(src, "rising from y=" + String.format("%.1f", y) + " at " + rate + "/tick");
        return 1;
    }

    private static void ok(CommandSourceStack src, String msg) {
        src.m_288197_(() -> Component.m_237113_("[Belowland liquid] " + msg).m_130940_(ChatFormatting.AQUA), false);
    }
}
