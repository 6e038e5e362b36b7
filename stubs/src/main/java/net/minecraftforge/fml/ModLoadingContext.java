// Stand-in for Forge 47: ModLoadingContext, keeps the configs the mod registers and the active mod id.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
    }

    /** Host: the configs registered so far. */
    public List<ModConfig> getRegisteredConfigs() { return configs; }

    /** Host: the id of the mod being loaded ("minecraft" outside loading). */
    public String getActiveNamespace() { return activeNamespace; }

    public void setActiveNamespace(String modId) { activeNamespace = modId; }
}
