// Stand-in for Minecraft 1.20.1: ParticleEngine, the client's particle providers and live particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

// Providers by particle type; live particles ticked by tick() (removed ones dropped).
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> toAdd = new ArrayList<>();
    private ClientLevel level;

    public ParticleEngine(ClientLevel level) { this.level = level; }

    public ParticleEngine() {}

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        toAdd.clear();
    }

    // Host: a provider for the type (RegisterParticleProvidersEvent.registerSpecial / register).
    public void registerInternal(ParticleType<?> type, ParticleProvider<?> provider) { providers.put(type, provider); }

    // Host: a sprite-set provider (RegisterParticleProvidersEvent.registerSpriteSet): one sprite named after the type.
    public void registerSpriteSetInternal(ParticleType<?> type, ResourceLocation id, Function<SpriteSet, ParticleProvider<?>> factory) {
        TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlas.f_118260_, id);
        providers.put(type, factory.apply(new SpriteSet() {
            public TextureAtlasSprite get(int age, int lifetime) { return sprite; }
            public TextureAtlasSprite get(RandomSource random) { return sprite; }
        }));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> providersInternal() { return providers; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider provider = providers.get(options.m_6012_());
        Particle p = provider == null ? null : provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (p != null) add(p);
        return p;
    }

    public void add(Particle particle) { toAdd.add(particle); }

    // Host: one client tick of every live particle.
    public void tick() {
        // Queued particles join before ticking, so each is ticked in the call that adds it; the
        // game ticks live ones first, then moves the queue in, capped per render type.
        particles.addAll(toAdd);
        toAdd.clear();
        for (Particle p : new ArrayList<>(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    public List<Particle> particlesInternal() {
        List<Particle> all = new ArrayList<>(particles);
        all.addAll(toAdd);
        return all;
    }
}
