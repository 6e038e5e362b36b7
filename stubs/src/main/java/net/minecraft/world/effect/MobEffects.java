// Stand-in for Minecraft 1.20.1: MobEffects, the vanilla effects Belowland uses (registered in the mob effect registry).
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final MobEffect f_19606_ = register("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19609_ = register("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final MobEffect f_19611_ = register("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 0x87A363);

    static { register("nausea", MobEffectCategory.HARMFUL, 0x551D4A); }

    /**
     * Only these six effects reach the registry, while the game registers every vanilla effect.
     */
    private static MobEffect register(String id, MobEffectCategory category, int color) {
        MobEffect e = new MobEffect(category, color);
        Registry.registerInternal(BuiltInRegistries.f_256974_, "minecraft:" + id, e);
        return e;
    }
}
