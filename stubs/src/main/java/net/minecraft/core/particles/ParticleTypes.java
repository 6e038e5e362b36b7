// Stand-in for Minecraft 1.20.1: ParticleTypes, the vanilla particle types the mod spawns (registered at class init).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123756_ = simple("lava");
    public static final SimpleParticleType f_123759_ = simple("poof");
    public static final SimpleParticleType f_123760_ = simple("portal");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    public static final SimpleParticleType f_123769_ = simple("splash");
    public static final SimpleParticleType f_123774_ = simple("nautilus");
    public static final SimpleParticleType f_123795_ = simple("bubble");
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false));
    /** Host: the dust type (DustParticleOptions). */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));

    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String id, T type) {
        BuiltInRegistries.forKey(Registries.PARTICLE_TYPE).registerInternal(new ResourceLocation(id), type);
        return type;
    }
}
