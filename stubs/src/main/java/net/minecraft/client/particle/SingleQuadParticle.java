// Stand-in for Minecraft 1.20.1: SingleQuadParticle, a particle drawn as one camera-facing quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // Fixed here; the game randomises it between 0.1 and 0.2.
        this.f_107663_ = 0.2F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
    }

    public float m_5902_(float partialTick) { return f_107663_; }
}
