package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.LittleJohnEntity;
import com.talvelor.belowland.entity.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Sound loop for LittleJohn, chosen from {@link LittleJohnEntity.State}:
 *
 * <ul>
 *   <li>{@code DORMANT} + visible → plays {@link ModSounds#LITTLEJOHN_AMBIANCE}.
 *   <li>{@code AGGRO} or {@code ENDLAG} + visible → plays {@link ModSounds#LITTLEJOHN_CHASE_LOOP}.
 *   <li>Anything else, or hidden → stop.
 * </ul>
 *
 * <p>Volume is faded manually with distance: full up to 25 blocks, dropping
 * linearly to 0 at 75 blocks.
 */
@OnlyIn(Dist.CLIENT)
public class LittleJohnSound extends AbstractTickableSoundInstance {

    private enum Kind { AMBIANCE, CHASE }

    /**
     * Holds one sound per entity UUID. update() and clear() keep at most one entry, and so one
     * loop, per entity.
     */
    private static final Map<UUID, LittleJohnSound> ACTIVE = new HashMap<>();

    /** Volume is at full up to this distance. */
    private static final double FULL_VOLUME_DIST = 25.0;
    /** Volume is zero past this distance. */
    private static final double MAX_DIST = 75.0;

    private final LittleJohnEntity entity;
    private final Kind kind;
    private final float baseVolume;

    private LittleJohnSound(LittleJohnEntity entity, SoundEvent soundEvent,
                            Kind kind, float baseVolume) {
        super(soundEvent, SoundSource.HOSTILE, RandomSource.m_216327_());
        // With attenuation NONE, distanceVolume is the only distance fade.
        this.f_119580_ = SoundInstance.Attenuation.NONE;  // we fade manually with distance
        this.entity = entity;
        this.kind = kind;
        this.baseVolume = baseVolume;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119574_ = 1.0f;
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        // Set here so the volume reflects distance before m_7788_ first runs.
        this.f_119573_ = baseVolume * distanceVolume();
    }

    private float distanceVolume() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return 0.0f;
        // Example: at 50 blocks the factor is 1 - 25/50 = 0.5. With no local player the sound is
        // silent.
        double dist = Math.sqrt(p.m_20275_(this.f_119575_, this.f_119576_, this.f_119577_));
        if (dist <= FULL_VOLUME_DIST) return 1.0f;
        if (dist >= MAX_DIST) return 0.0f;
        return (float) (1.0 - (dist - FULL_VOLUME_DIST) / (MAX_DIST - FULL_VOLUME_DIST));
    }

    /**
     * Hand the client-side state machine the latest state + visibility flag.
     * Picks at most one of {@link Kind#AMBIANCE} or {@link Kind#CHASE} and
     * keeps it playing until the state changes.
     */
    public static void update(LittleJohnEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        UUID id = entity.m_20148_();
        LittleJohnEntity.State state = entity.getState();
        boolean visible = entity.isVisibleSync();

        Kind wanted;
        if (!visible) {
            wanted = null;
        } else {
            switch (state) {
                // When hidden, or in any state other than these three, no loop plays.
                case AGGRO, ENDLAG -> wanted = Kind.CHASE;
                case DORMANT        -> wanted = Kind.AMBIANCE;
                default             -> wanted = null;
            }
        }

        LittleJohnSound current = ACTIVE.get(id);
        if (wanted == null) {
            if (current != null) {
                mc.m_91106_().m_120399_(current);
                ACTIVE.remove(id);
            }
            return;
        }

        // The right loop is already playing, so it is left alone rather than replaced with a new
        // instance.
        if (current != null && current.kind == wanted && mc.m_91106_().m_120403_(current)) return; // already playing the right loop
        // A loop of the other kind is stopped and dropped before the new one starts.
        if (current != null) {
            mc.m_91106_().m_120399_(current);
            ACTIVE.remove(id);
        }

        LittleJohnSound fresh = switch (wanted) {
            case CHASE     -> new LittleJohnSound(entity, ModSounds.LITTLEJOHN_CHASE_LOOP.get(), Kind.CHASE, 1.0f);
            // Ambiance plays at 0.8 of the distance factor; chase plays at full.
            case AMBIANCE  -> new LittleJohnSound(entity, ModSounds.LITTLEJOHN_AMBIANCE.get(), Kind.AMBIANCE, 0.8f);
        };
        ACTIVE.put(id, fresh);
        mc.m_91106_().m_120367_(fresh);
    }

    /** Stop whatever loop is playing for this LittleJohn. */
    public static void clear(UUID id) {
        LittleJohnSound s = ACTIVE.remove(id);
        if (s != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(s);
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        // A missing, dead or hidden entity ends the loop and drops its map entry. Otherwise
        // position and volume follow the entity every tick.
        if (entity == null || !entity.m_6084_() || !entity.isVisibleSync()) {
            stopSelf();
            return;
        }
        this.f_119575_ = entity.m_20185_();
        this.f_119576_ = entity.m_20186_();
        this.f_119577_ = entity.m_20189_();
        this.f_119573_ = baseVolume * distanceVolume();
    }

    private void stopSelf() {
        this.m_119609_();
        ACTIVE.remove(entity != null ? entity.m_20148_() : null);
    }
}
