// Stand-in for Minecraft 1.20.1: MenuProvider (makes a menu and names its screen).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_();

    /** Host-internal: same as m_7208_. */
    default AbstractContainerMenu createMenuInternal(int id, Inventory inventory, Player player) {
        return m_7208_(id, inventory, player);
    }
}
