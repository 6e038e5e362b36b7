// Stand-in for Minecraft 1.20.1: DifficultyInstance (the difficulty at a place and time; values kept).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final long dayTime;
    private final long inhabitedTime;
    private final float moonBrightness;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.dayTime = dayTime;
        this.inhabitedTime = inhabitedTime;
        this.moonBrightness = moonBrightness;
    }

    public Difficulty m_19048_() { return base; }
}
