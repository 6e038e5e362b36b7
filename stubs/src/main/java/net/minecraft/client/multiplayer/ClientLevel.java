// Stand-in for Minecraft 1.20.1: ClientLevel, the client's view on the player's server level (same blocks, entities and time; isClientSide true).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;
    private int skyFlashTime;

    public ClientLevel(ServerLevel source) {
        super(source);
        this.source = source;
    }

    /** Host: the server level this one views. */
    public ServerLevel getServerLevel() { return source; }

    /** The recipes the server knows, as the game's client receives them on joining. */
    @Override public RecipeManager m_7465_() { return source.m_7465_(); }

    /** Sky brightness from the time of day: 1 at noon, 0.2 at night. */
    public float m_104805_(float partialTick) {
        // Rain and thunder do not darken the sky here, unlike the game.
        double dayFraction = ((m_46468_() % 24000L) + partialTick) / 24000.0;
        double light = Math.max(0.0, Math.min(1.0, Math.cos((dayFraction - 0.25) * 2 * Math.PI) * 2.0 + 0.5));
        return (float) (0.2 + 0.8 * light);
    }

    public int m_104819_() { return skyFlashTime; }

    /** Host: sets the lightning flash countdown. */
    public void setSkyFlashTime(int t) { skyFlashTime = t; }

    /** The players here, with the local player in place of the server player it mirrors. */
    @Override
    public List<? extends Player> m_6907_() {
        Minecraft mc = Minecraft.m_91087_();
        List<Player> out = new ArrayList<>();
        for (Player p : super.m_6907_())
            out.add(mc != null && mc.f_91074_ != null && mc.f_91074_.getServerPlayer() == p ? mc.f_91074_ : p);
        return out;
    }

    public Iterable<Entity> m_104735_() { return entitiesInternal(); }

    /** Particles go to the client's particle engine (and are noted by the level). */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(particle, x, y, z, dx, dy, dz);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.particleEngine().createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, delayed);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }
}
