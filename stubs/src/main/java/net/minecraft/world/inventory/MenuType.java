// Stand-in for Minecraft 1.20.1: MenuType (a kind of menu, with the factory the client uses to build it).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    private MenuType(IContainerFactory<T> factory) { this.factory = factory; }

    /** Host-internal: a menu type built by Forge's IForgeMenuType.create. */
    public static <T extends AbstractContainerMenu> MenuType<T> createWithFactory(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** Host-internal: builds the (client) menu from its window id, inventory and the server's extra data. */
    public T createMenuInternal(int id, Inventory inventory, FriendlyByteBuf extra) {
        return factory.create(id, inventory, extra);
    }
}
