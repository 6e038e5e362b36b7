// Stand-in for Forge 47: ModConfig, a registered config spec and its type.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) { this.type = type; this.spec = spec; }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }
}
