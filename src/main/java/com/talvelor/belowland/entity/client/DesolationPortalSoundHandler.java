/*
 * Starts one DesolationPortalLoopSound for each DesolationPortalEntity that joins a level. After
 * that, the sound follows the portal and stops itself without further help from this class.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DesolationPortalEntity;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side handler that starts the looping sound for each
 * DesolationPortalEntity as it joins a client level.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class DesolationPortalSoundHandler {

    @SubscribeEvent
    public static void onPortalJoin(EntityJoinLevelEvent event) {
        // Joins where the level's f_46443_ flag is false return early, so the sound is started
        // only for levels with that flag set.
        if (!event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof DesolationPortalEntity portal) {
            Minecraft.m_91087_().m_91106_().m_120367_(new DesolationPortalLoopSound(portal));
        }
    }
}
