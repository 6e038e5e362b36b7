// Stand-in for Minecraft 1.20.1: WalkAnimationState, a limb swing speed and position for walking animations.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    public void m_267566_(float target, float factor) {
        speed += (Math.min(target, 1f) - speed) * factor;
        position += speed;
    }
}
