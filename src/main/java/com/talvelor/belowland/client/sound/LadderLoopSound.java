package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.client.liquid.ClientRisingLiquid;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * One of the two Ladder Plunge loops (calm or danger). Each tick it fades
 * toward full volume when its mode matches the player's distance above the
 * rising liquid, and toward silence otherwise. Stops itself when the player
 * leaves the ladder dimension.
 */
public class LadderLoopSound extends AbstractTickableSoundInstance {

    /**
     * Being less than this many blocks above the flood level counts as danger.
     */
    public static final double DANGER_DIST = 150.0;

    private static final float PEAK  = 0.85F; // volume of the active track
    /**
     * Each tick closes 4% of the gap to the target, so a full crossfade takes many seconds.
     */
    private static final float FADE  = 0.04F;
    // Floor > 0 so the track never fully mutes.
    private static final float FLOOR = 0.001F;

    /**
     * True for the danger track, which wants full volume in danger; false for the calm track,
     * which wants full volume otherwise.
     */
    private final boolean danger;

    public LadderLoopSound(SoundEvent event, boolean danger) {
        super(event, SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.danger = danger;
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
        // Also covers an unloaded level, which keeps the loop from lingering across worlds.
        if (mc.f_91073_ == null || mc.f_91074_ == null || !mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM)) {
            // Left the dimension: end this loop.
            this.m_119609_();
            return;
        }

        // With no active liquid the distance is infinite, so only the calm track is wanted.
        double floodY = ClientRisingLiquid.activeHere() ? ClientRisingLiquid.renderY(1F) : Double.NEGATIVE_INFINITY;
        double dist   = mc.f_91074_.m_20186_() - floodY;
        boolean inDanger = dist < DANGER_DIST;
        boolean wantThis = danger ? inDanger : !inDanger;

        float target = wantThis ? PEAK : 0.0F;
        f_119573_ += (target - f_119573_) * FADE;
        // Clamped after fading, because target 0 would otherwise decay toward zero.
        if (f_119573_ < FLOOR) f_119573_ = FLOOR; // never truly mute — see FLOOR above
    }
}
