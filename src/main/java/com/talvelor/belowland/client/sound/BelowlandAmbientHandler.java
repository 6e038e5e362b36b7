/*
 * Plays a client-side ambient soundscape. startAmbient fires a one-shot jingle, then swaps any
 * loop it already holds for a new looping instance tied to the local player. stopAmbient stops
 * that loop and forgets it. The static currentLoop is the only shared state, so a repeated
 * startAmbient call stops the earlier loop before starting the next.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class BelowlandAmbientHandler {

    private static LoopingAmbient currentLoop = null;

    public static void startAmbient() {
        Minecraft mc = Minecraft.m_91087_();

        System.out.println("[Belowland] startAmbient called");
        System.out.println("[Belowland] Jingle event: " + ModSounds.BELOWLAND_JINGLE.get());
        System.out.println("[Belowland] Jingle location: " + ModSounds.BELOWLAND_JINGLE.get().m_11660_());

        // Play jingle immediately
        mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.BELOWLAND_JINGLE.get(), 1.0F, 1.0F)
        );

        System.out.println("[Belowland] Jingle play() called");

        // Stop the previous loop first, because overwriting currentLoop without this would leave
        // it playing with nothing left to stop it.
        if (currentLoop != null) {
            mc.m_91106_().m_120399_(currentLoop);
        }

        // The loop keeps the player reference taken at this moment. If that reference is null, the
        // loop ends itself on its first tick.
        currentLoop = new LoopingAmbient(mc.f_91074_);
        mc.m_91106_().m_120367_(currentLoop);

        System.out.println("[Belowland] Loop play() called");
    }

    public static void stopAmbient() {
        if (currentLoop != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(currentLoop);
            currentLoop = null;
        }
    }

    private static class LoopingAmbient extends AbstractTickableSoundInstance {

        private final Player player;

        public LoopingAmbient(Player player) {
            super(ModSounds.BELOWLAND_AMBIENT_LOOP.get(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // A fixed 0.6 volume and looping with zero delay. Nothing in tick changes the volume
            // afterwards.
            this.f_119573_ = 0.6F;
            this.f_119574_ = 1.0F;
            this.f_119582_ = true;
        }

        @Override
        public void m_7788_() {
            // Ends the loop once the player captured at construction is null or no longer alive.
            // Nothing here switches it to a different player.
            if (player == null || !player.m_6084_()) {
                this.m_119609_();
            }
        }
    }
}
