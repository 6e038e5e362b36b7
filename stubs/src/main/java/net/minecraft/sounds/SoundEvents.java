// Stand-in for Minecraft 1.20.1: SoundEvents, the vanilla sounds the mod plays (registered at class init).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    public static final SoundEvent f_11668_ = register("block.chest.locked");
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot");
    public static final SoundEvent f_11749_ = register("block.chest.open");
    public static final SoundEvent f_11780_ = register("item.bucket.empty_lava");
    public static final SoundEvent f_11852_ = register("entity.elder_guardian.curse");
    public static final SoundEvent f_11874_ = register("entity.arrow.shoot");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11915_ = register("entity.generic.hurt");
    public static final SoundEvent f_11937_ = register("item.crossbow.loading_end");
    public static final SoundEvent f_11942_ = register("item.flintandsteel.use");
    public static final SoundEvent f_12277_ = register("block.fire.extinguish");
    public static final SoundEvent f_12288_ = register("block.portal.trigger");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12320_ = register("entity.enderman.stare");
    public static final SoundEvent f_12443_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_12609_ = register("entity.zombie_villager.converted");
    public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close");

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return BuiltInRegistries.f_256894_.registerInternal(rl, SoundEvent.m_262824_(rl));
    }
    private static Holder.Reference<SoundEvent> holder(String id) {
        register(id);
        return BuiltInRegistries.f_256894_.m_246971_(ResourceKey.m_135785_(Registries.SOUND_EVENT, new ResourceLocation(id)));
    }
}
