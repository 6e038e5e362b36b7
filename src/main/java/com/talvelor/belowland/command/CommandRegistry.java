/*
 * Passes the event's command dispatcher to BelowlandCommands.register; as an instance method it
 * runs only once an instance is registered on a bus.
 */
package com.talvelor.belowland.command;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CommandRegistry {
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        BelowlandCommands.register(event.getDispatcher());
    }
}
