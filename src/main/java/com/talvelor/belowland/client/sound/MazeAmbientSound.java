/*
 * Ends a maze loop on any tick where the level or player is missing or the level is another
 * dimension. Its check also requires a player, while MazeAmbientController looks only at the
 * level. So the sound can end while the controller still wants it, and the controller then plays a
 * new instance.
 */
package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * 2D, non-spatial looping ambient for the Bedrock Maze. Stops itself when the
 * player leaves the maze dimension.
 */
public class MazeAmbientSound extends AbstractTickableSoundInstance {

    public MazeAmbientSound() {
        super(ModSounds.MAZE_AMBIENT.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Fixed half volume. Nothing in the tick changes it after construction.
        this.f_119573_ = 0.5F;
        this.f_119574_ = 1.0F;
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null
                || !mc.f_91073_.m_46472_().equals(ModDimensions.BEDROCK_MAZE)) {
            this.m_119609_();
        }
    }
}
