// Stand-in for Minecraft 1.20.1: SoundEvent, a sound id with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean fixedRange;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) {
        this.location = location; this.range = range; this.fixedRange = fixedRange;
    }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id, 16f, false); }
    public static SoundEvent m_262856_(ResourceLocation id, float range) { return new SoundEvent(id, range, true); }

    public ResourceLocation m_11660_() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
