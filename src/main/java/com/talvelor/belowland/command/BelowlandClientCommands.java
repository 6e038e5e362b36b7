/*
 * Adds a client-side command, belowland client belowland_vhs_effect, that reads or sets the static
 * enabled flag on BelowlandShaderHandler. With no argument it reports the flag's current value in
 * chat. With a boolean argument it writes the flag and confirms the new value. Both branches send
 * their feedback to the caller only, because the second argument to the feedback call is false,
 * and both return 1 as the success count.
 */
package com.talvelor.belowland.command;

import com.talvelor.belowland.client.shader.BelowlandShaderHandler;
import com.mojang.brigadier.arguments.BoolArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BelowlandClientCommands {

    private BelowlandClientCommands() {}

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The bare literal and the literal with an argument each have their own executes, so the
        // command works with or without the value.
        event.getDispatcher().register(
                Commands.m_82127_("belowland")
                        .then(Commands.m_82127_("client")
                                .then(Commands.m_82127_("belowland_vhs_effect")
                                        .executes(ctx -> {
                                            // The flag is copied into a local because the feedback
                                            // supplier lambda can only capture effectively final
                                            // variables.
                                            boolean cur = BelowlandShaderHandler.enabled; {
                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("[Belowland] VHS effect is currently " + (cur ? "ON" : "OFF"))
                                                            .m_130940_(ChatFormatting.AQUA),
                                                    false);
                                        }
                                            return 1;
                                        })
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    boolean val = BoolArgumentType.getBool(ctx, "value");
                                                    // The shader handler's static field is written
                                                    // directly, so whatever code reads it sees the
                                                    // change immediately.
                                                    BelowlandShaderHandler.enabled = val;
                                                    // Green confirms enabling and yellow confirms
                                                    // disabling, while the query branch always uses
                                                    // aqua.
                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("[Belowland] VHS effect " + (val ? "enabled" : "disabled"))
                                                                    .m_130940_(val ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                                                            false);
                                                    return 1;
                                                })
                                        )
                                )
                        )
        );
    }
}
