package com.talvelor.belowland.event;

import com.talvelor.belowland.network.LittleJohnDeathCutscenePacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Triggers the Little John death cutscene when a player is killed by Little John.
 *
 * <p>This only sends the cutscene packet and does not cancel the event.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LittleJohnDeathEvents {

    /**
     * Must match the id of the damage type registered under the belowland namespace, or no death
     * will match and the cutscene never plays.
     */
    private static final ResourceKey<DamageType> DAMAGE_LITTLEJOHN = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("belowland", "littlejohn"));

    private LittleJohnDeathEvents() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Extra guard against client-side levels; the packet may only be sent from the server.
        if (sp.m_9236_().m_5776_()) return;
        // Matches only the damage type itself, so deaths from any other cause with Little John
        // nearby don't count.
        if (!event.getSource().m_276093_(DAMAGE_LITTLEJOHN)) return;

        ModNetworking.sendToPlayer(sp, new LittleJohnDeathCutscenePacket());
    }
}
