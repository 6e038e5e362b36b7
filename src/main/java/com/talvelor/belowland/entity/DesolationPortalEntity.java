/*
 * Runs a temporary portal whose server tick counts its age and removes it at LIFETIME_TICKS. Every
 * tick until then, it passes each qualifying ServerPlayer inside its box to
 * DesolationHandler.teleportToRandomLiminal. On the client the tick only spawns drifting
 * particles. When the portal goes away, it reports ownerUUID to DesolationHandler.portalClosed
 * from two removal hooks. Only age is written to saved data, so the lifetime continues after a
 * reload.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.item.DesolationHandler;
import com.talvelor.belowland.item.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// ---------------------------------------------------------------------------
//  Short-lived black dot — Desolation portal.
//
//  While it exists, any non-spectator player inside its box whose
//  Desolation item is not on cooldown is teleported into a random
//  Liminal place. The dot removes itself after LIFETIME_TICKS.
// ---------------------------------------------------------------------------
public class DesolationPortalEntity extends Entity {

    /** ~60 seconds (1200 ticks). */
    private static final int LIFETIME_TICKS = 1200;

    /**
     * Server-side tick count, saved under "Age" so that a reloaded portal keeps its remaining
     * lifetime.
     */
    private int age;

    /** Caster who owns this portal; reported to DesolationHandler when it closes. */
    private UUID ownerUUID;

    /**
     * If this is never called, the value passed to portalClosed on removal is null.
     */
    public void setOwner(UUID u) { this.ownerUUID = u; }

    /** Notify DesolationHandler that the portal has closed. */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_) {
            // Only the server side reports; this hook and onRemovedFromWorld both report, so
            // portalClosed may receive the same owner more than once for one portal.
            DesolationHandler.portalClosed(this.ownerUUID);
        }
        // The handler is notified before the base removal runs.
        super.m_142687_(reason);
    }

    /**
     * Second cleanup path — also notifies DesolationHandler when the
     * entity is removed from the world.
     */
    @Override
    public void onRemovedFromWorld() {
        if (!this.m_9236_().f_46443_) {
            DesolationHandler.portalClosed(this.ownerUUID);
        }
        super.onRemovedFromWorld();
    }

    public DesolationPortalEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            clientDotFx();
            return;
        }
        // Pre-increment means removal happens on the 1200th server tick; the scan below does not
        // run on that tick.
        if (++age >= LIFETIME_TICKS) {
            m_146870_();
            return;
        }
        AABB box = this.m_20191_();
        // A player who stays inside the box is checked again every tick, so repeated teleports are
        // held back only by the m_41519_ check on the DESOLATION item.
        for (Player player : this.m_9236_().m_45976_(Player.class, box)) {
            if (player.m_5833_()) continue;
            if (player.m_36335_().m_41519_(ModItems.DESOLATION.get())) continue;
            // The ServerPlayer test comes last, after the cheaper checks on the base Player type.
            if (!(player instanceof ServerPlayer sp)) continue;
            DesolationHandler.teleportToRandomLiminal(sp);
        }
    }

    /**
     * Spawns three particles per client tick at random points on a ring around the entity; each
     * one moves outward along the same direction as its offset and rises upward.
     */
    private void clientDotFx() {
        RandomSource r = this.m_9236_().f_46441_;
        for (int i = 0; i < 3; i++) {
            double ang = r.m_188500_() * Math.PI * 2.0;
            // For example, a draw of 0.5 gives a radius of 0.15 + 0.275 = 0.425 blocks from the
            // centre.
            double rad = 0.15 + r.m_188500_() * 0.55;
            double c = Math.cos(ang), s = Math.sin(ang);
            this.m_9236_().m_7106_(
                    r.m_188503_(3) == 0
                            ? ParticleTypes.f_123755_
                            : ParticleTypes.f_123762_,
                    this.m_20185_() + c * rad,
                    this.m_20186_() + r.m_188500_() * 0.6,
                    this.m_20189_() + s * rad,
                    c * (0.02 + r.m_188500_() * 0.1),
                    0.30 + r.m_188500_() * 0.5,
                    s * (0.02 + r.m_188500_() * 0.1));
        }
    }

    // ----------------------------------------------------------------------
    //  Entity boilerplate stubs
    // ----------------------------------------------------------------------
    @Override
    protected void m_8097_() { /* no synced data */ }

    @Override
    protected void m_7378_(CompoundTag tag) { this.age = tag.m_128451_("Age"); }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", this.age); }

    @Override public boolean m_142391_() { return false; }

    @Override public boolean m_6097_() { return false; }

    @Override public boolean m_6087_() { return false; }
}
