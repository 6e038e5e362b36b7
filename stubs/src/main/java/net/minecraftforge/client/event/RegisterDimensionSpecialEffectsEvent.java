// Stand-in for Forge 47: RegisterDimensionSpecialEffectsEvent, binds sky/fog effects to dimension effect ids.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
    private final Map<ResourceLocation, DimensionSpecialEffects> effects = new LinkedHashMap<>();

    public void register(ResourceLocation dimensionType, DimensionSpecialEffects effects) {
        this.effects.put(dimensionType, effects);
        DimensionSpecialEffects.registerInternal(dimensionType, effects);
    }

    /** Host: the effects registered, by effects id. */
    public Map<ResourceLocation, DimensionSpecialEffects> getEffects() { return effects; }
}
