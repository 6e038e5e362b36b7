package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.client.liquid.ClientRisingLiquid;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Rising-liquid ambiance in the ladder dimension, driven by the player's height
 * above the flood level: full volume close to or below it, fading out further up.
 */
public class LiquidAmbianceSound extends AbstractTickableSoundInstance {

    /**
     * Volume falls linearly between the two distances. Example: at 65, target = (80-65)/30 = 0.5.
     */
    public static final double HEAR_DIST = 80.0;   // farther than this above the flood: silent
    public static final double LOUD_DIST = 50.0;   // at or within this distance: full volume
    private static final float PEAK      = 1.0F;
    private static final float FADE      = 0.06F;
    // Floor > 0 so the source never fully mutes. See LadderLoopSound.FLOOR.
    private static final float FLOOR = 0.001F;

    public LiquidAmbianceSound(SoundEvent event) {
        super(event, SoundSource.HOSTILE, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = FLOOR;
        this.f_119574_ = 1.0F;
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || !mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM)) {
            this.m_119609_();
            return;
        }

        double floodY = ClientRisingLiquid.activeHere() ? ClientRisingLiquid.renderY(1F) : Double.NEGATIVE_INFINITY;
        // With no active liquid the distance is infinite, so the target is 0.
        double dist   = mc.f_91074_.m_20186_() - floodY;   // below the flood -> dist < 0 -> at/inside LOUD_DIST

        float target;
        if (dist <= LOUD_DIST) {
            target = PEAK; // at or within LOUD_DIST: full volume
        } else if (dist >= HEAR_DIST) {
            target = 0.0F; // FADE still pulls this down to FLOOR over a few ticks
        } else {
            target = PEAK * (float) ((HEAR_DIST - dist) / (HEAR_DIST - LOUD_DIST));
        }

        // Each tick closes 6% of the gap to the target, slightly faster than the ladder loops.
        f_119573_ += (target - f_119573_) * FADE;
        if (f_119573_ < FLOOR) f_119573_ = FLOOR; // keep the source alive — see FLOOR
    }
}
