// Stand-in for Minecraft 1.20.1: PostPass, only the members Belowland calls.
package net.minecraft.client.renderer;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;

    public PostPass(String programName) { this.effect = new EffectInstance(programName); }

    public EffectInstance m_110074_() { return effect; }

    @Override
    public void close() { effect.close(); }
}
