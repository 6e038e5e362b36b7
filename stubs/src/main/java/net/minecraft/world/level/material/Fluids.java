// Stand-in for Minecraft 1.20.1: Fluids, only the members Belowland calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.FluidTags;

public class Fluids {
    private static final Registry<Fluid> REG = BuiltInRegistries.forKey(Registries.FLUID);
    public static final Fluid f_76191_ = Registry.registerInternal(REG, "minecraft:empty", new Fluid(true));
    public static final Fluid f_76193_ = Registry.registerInternal(REG, "minecraft:water", new Fluid(false));
    /**
     * Unlike Minecraft, no flowing water or flowing lava is registered here.
     */
    public static final Fluid f_76195_ = Registry.registerInternal(REG, "minecraft:lava", new Fluid(false));

    static {
        REG.addToTagInternal(FluidTags.f_13131_, f_76193_);
    }
}
