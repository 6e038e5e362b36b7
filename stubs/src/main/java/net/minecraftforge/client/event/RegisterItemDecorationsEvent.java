// Stand-in for Forge 47: RegisterItemDecorationsEvent, adds decorations drawn over item icons.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    private final Map<ItemLike, List<IItemDecorator>> decorators = new LinkedHashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        decorators.computeIfAbsent(item, k -> new ArrayList<>()).add(decorator);
    }

    /** Host: the decorators registered, by item. */
    public Map<ItemLike, List<IItemDecorator>> getDecorators() { return decorators; }
}
