// Stand-in for Minecraft 1.20.1: MobEffectInstance, an effect with duration and amplifier on an entity.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }
    /** The ambient/visible/icon flags only change how an effect is shown, which nothing here does. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    public MobEffect effectInternal() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    /** Host: one tick down; false once it has run out. */
    public boolean tickDownInternal() { return --duration > 0; }
    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", " + duration; }
}
