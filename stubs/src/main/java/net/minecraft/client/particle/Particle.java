// Stand-in for Minecraft 1.20.1: Particle, only the members Belowland calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

// Keeps position, motion, colour, age and lifetime. A tick ages it (removed at its lifetime),
// moves it by its motion, applies gravity and friction; there are no collisions.
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected boolean removed;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        setPos(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        // A fixed 20-tick lifetime; the game picks a random one.
        this.f_107225_ = 20;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        // Speeds are kept as given; the game's constructor adds random spread to them.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void move(double dx, double dy, double dz) { setPos(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz); }

    public void setPos(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    public void m_107250_(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    public void m_107274_() { removed = true; }

    public boolean m_107276_() { return !removed; }

    /**
     * A fixed value whatever the level's light; the game reads the light at the particle's
     * position.
     */
    protected int m_6355_(float partialTick) { return 15728880; }

    public abstract ParticleRenderType m_7556_();

    // Host: position, age and lifetime read back.
    public double xInternal() { return f_107212_; }
    public double yInternal() { return f_107213_; }
    public double zInternal() { return f_107214_; }
    public int ageInternal() { return f_107224_; }
}
