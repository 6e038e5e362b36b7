// Stand-in for Forge 47: RegisterClientTooltipComponentFactoriesEvent, maps tooltip data classes to their client renderers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> factories = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        factories.put(type, c -> factory.apply((T) c));
    }

    /** Host: the factories, by tooltip data class. */
    public Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> getFactories() { return factories; }
}
