package com.talvelor.belowland.client.exitdoor;

import com.talvelor.belowland.block.ExitDoorBlock;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Distance-attenuated looping hum for an open Exit Door.
 *
 * Volume falls off linearly from a peak at the doorway to zero at
 * BASE_RANGE blocks. The sound reads the block state each tick and stops
 * itself once the door closes.
 */
public class ExitDoorHumSound extends AbstractTickableSoundInstance {

    /** Block radius at which the hum reaches zero. Closer → louder. */
    private static final double BASE_RANGE = 24.0;

    /** Peak gain at the doorway (0..1). */
    private static final double PEAK_VOLUME = 0.7;

    private final BlockPos doorPos;

    public ExitDoorHumSound(BlockPos doorPos) {
        // The sound event is fetched here, so this may only run once registries have been
        // populated.
        super(ModSounds.EXIT_DOOR_HUMMING.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
        this.doorPos = doorPos;

        // Fixed world position, linear attenuation; volume is additionally
        // faded by distance in tick.
        this.f_119575_ = doorPos.m_123341_() + 0.5;
        // The emitter sits on the seam between the two door halves, about the middle of a
        // two-block door.
        this.f_119576_ = doorPos.m_123342_() + 1.0; // one block above the lower half
        this.f_119577_ = doorPos.m_123343_() + 0.5;
        // The sound loops with no delay, so the hum keeps playing until tick stops it.
        this.f_119582_ = false;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = (float) PEAK_VOLUME;
        this.f_119574_ = 1.0f;
        // Engine-side linear attenuation applies as well as the distance fade set in tick.
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    public BlockPos getDoorPos() {
        return doorPos;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // With no world or player there is nothing to measure against, so the sound stops
            // itself.
            this.m_119609_();
            return;
        }

        // Self-stop once the block is no longer an open exit door.
        BlockState state = mc.f_91073_.m_8055_(doorPos);
        // A broken, replaced or closed door ends the loop; a new instance is needed to hear it
        // again.
        if (!(state.m_60734_() instanceof ExitDoorBlock) || !state.m_61143_(DoorBlock.f_52727_)) {
            this.m_119609_();
            return;
        }

        double dx = (doorPos.m_123341_() + 0.5) - mc.f_91074_.m_20185_();
        // Distance is taken from the same point as the emitter, one block above the lower half.
        double dy = (doorPos.m_123342_() + 1.0)  - mc.f_91074_.m_20186_();
        double dz = (doorPos.m_123343_() + 0.5)  - mc.f_91074_.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Beyond range the sound stays alive at zero volume, ready to fade back in if the player
        // returns while the door is open.
        if (dist >= BASE_RANGE) {
            this.f_119573_ = 0f;
        } else {
            double norm = dist / BASE_RANGE;            // 0 at door, 1 at range edge
            // Example: at 6 blocks norm = 0.25, so volume = 0.7 × 0.75 = 0.525; at the doorway it
            // is the full 0.7.
            this.f_119573_ = (float) (PEAK_VOLUME * (1.0 - norm));
        }
    }
}
