/*
 * Keeps a looping fountain sound attached to a DesolationPortalEntity. The constructor takes the
 * portal's starting coordinates, each tick copies them again, and the instance stops itself once
 * the portal is null or fails either the m_6084_ or m_213877_ check. DesolationPortalSoundHandler
 * creates one instance for each portal that joins a level with f_46443_ set.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.DesolationPortalEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Looping sound that follows a DesolationPortalEntity and stops once the portal
 * is gone.
 */
@OnlyIn(Dist.CLIENT)
public class DesolationPortalLoopSound extends AbstractTickableSoundInstance {

    private final DesolationPortalEntity portal;

    public DesolationPortalLoopSound(DesolationPortalEntity portal) {
        super(ModSounds.DESOLATION_FOUNTAIN.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
        this.portal = portal;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        this.f_119578_ = true;          // looping
        this.f_119579_ = 0;             // seamless loop
        // Volume 1.0 with linear attenuation means loudness falls off with distance from the
        // copied position.
        this.f_119573_ = 1.0F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = portal.m_20185_();
        this.f_119576_ = portal.m_20186_();
        this.f_119577_ = portal.m_20189_();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        // The null test comes first, so the two method calls on portal cannot throw.
        if (portal == null || !portal.m_6084_() || portal.m_213877_()) {
            m_119609_();
            return;
        }
        this.f_119575_ = portal.m_20185_();
        this.f_119576_ = portal.m_20186_();
        this.f_119577_ = portal.m_20189_();
    }
}
