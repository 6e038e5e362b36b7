/*
 * Runs the client side of Mimicer through state shared in MimicerClientState. At the end of each
 * client tick it counts down the wake flash and toggles the post shader to match the input lock.
 * It also keeps exactly one looping sound per phase-2 Mimicer, keyed by entity id. After the GUI
 * renders, it covers the screen with black that fades as wakeFlashTicks runs out.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.client.sound.ILoveYouLoopSound;
import com.talvelor.belowland.entity.mimicer.MimicerEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Клиентская часть для Mimicer: зацикленный звук I_LOVE_YOU для идущих
 * мимиков и вспышка при пробуждении.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class MimicerClient {

    private MimicerClient() {}

    private static final Map<Integer, ILoveYouLoopSound> LOOPS = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Отсчёт вспышки пробуждения.
        if (MimicerClientState.wakeFlashTicks > 0) {
            MimicerClientState.wakeFlashTicks--;
        }

        // Шейдер включён, пока инпуты заблокированы.
        if (MimicerClientState.inputsLocked) {
            // Called every tick; enable and disable each return early when already in the
            // requested state.
            MimicerClientFx.enable();
        } else {
            MimicerClientFx.disable();
        }

        // The shader toggle above has already run this tick, so clearing the lock here turns the
        // shader off on the next tick.
        if (mc.f_91073_ == null) {
            // Мира нет — останавливаем все циклы и снимаем блокировку.
            if (!LOOPS.isEmpty()) {
                for (ILoveYouLoopSound s : LOOPS.values()) s.stopLoop();
                LOOPS.clear();
            }
            MimicerClientState.inputsLocked = false;
            return;
        }

        // Rebuilt each tick from the loaded entities; it holds only the ids of Mimicers in phase
        // 2.
        Set<Integer> walking = new HashSet<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof MimicerEntity m && m.getPhase() == 2) {
                walking.add(m.m_19879_());
                // The containsKey check stops a second sound from starting for a Mimicer that
                // already loops.
                if (!LOOPS.containsKey(m.m_19879_())) {
                    ILoveYouLoopSound s = new ILoveYouLoopSound(m);
                    LOOPS.put(m.m_19879_(), s);
                    mc.m_91106_().m_120367_(s);
                }
            }
        }

        // Стопнуть циклы у тех Mimicer'ов, что больше не в WALKING фазе (сорвали,
        // убили, или despawn'нулись).
        LOOPS.entrySet().removeIf(en -> {
            // Any id not seen in phase 2 this tick has its loop stopped and its entry dropped, so
            // the map never keeps sounds for gone entities.
            if (!walking.contains(en.getKey())) {
                en.getValue().stopLoop();
                return true;
            }
            return false;
        });
    }

    /**
     * Вспышка пробуждения поверх GUI, гаснет за wakeFlashMax() тиков.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        int ticks = MimicerClientState.wakeFlashTicks;
        if (ticks <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // k falls from 1 toward 0: with 6 of 12 ticks left it is 0.5, giving alpha 127. Shifting
        // alpha into the top byte with zero RGB fills the screen with black.
        float k = (float) ticks / MimicerClientState.wakeFlashMax();
        int alpha = ((int) (k * 255f)) & 0xFF;
        // Чёрная вспышка.
        g.m_280509_(0, 0, w, h, (alpha << 24));
    }
}
