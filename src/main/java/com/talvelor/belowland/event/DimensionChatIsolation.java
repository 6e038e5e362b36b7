package com.talvelor.belowland.event;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforce dimension-isolated chat: players can only see messages from
 * other players in the same dimension.
 *
 * Cancels Forge's default broadcast and re-sends to same-dimension players only.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class DimensionChatIsolation {

	@SubscribeEvent
	public static void onServerChat(ServerChatEvent event) {
		ServerPlayer sender = event.getPlayer();
		ResourceKey<Level> senderDim = sender.m_9236_().m_46472_();

		// Cancelling stops the default broadcast, so only the loop below delivers the message; the
		// sender receives it too because they share their own dimension.
		event.setCanceled(true);

		// Rebuilt from the raw text with the vanilla chat translation key, so any decoration other
		// handlers applied to the message is not carried over.
		Component formatted = Component.m_237110_("chat.type.text",
				sender.m_5446_(),
				Component.m_237113_(event.getRawText()));

		for (ServerPlayer p : sender.m_20194_().m_6846_().m_11314_()) {
			if (p.m_9236_().m_46472_().equals(senderDim)) {
				p.m_213846_(formatted);
			}
		}
	}
}
