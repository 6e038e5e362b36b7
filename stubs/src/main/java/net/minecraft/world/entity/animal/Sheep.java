// Stand-in for Minecraft 1.20.1: Sheep, a vanilla animal with wool that can be sheared.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    /** Shears the sheep (no wool items exist here, so none drops). */
    public void m_5851_(net.minecraft.sounds.SoundSource source) { sheared = true; }
    /**
     * Babies shearable here, unlike Minecraft.
     */
    public boolean m_6220_() { return m_6084_() && !sheared; }
}
