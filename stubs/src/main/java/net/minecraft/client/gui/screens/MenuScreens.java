// Stand-in for Minecraft 1.20.1: MenuScreens, which screen opens for which menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second registration for a type replaces the first, unlike Minecraft, which throws.
        SCREENS.put(type, factory);
    }

    /** Host: builds the screen registered for the menu's type (null if none is registered). */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen createScreenInternal(MenuType<T> type, T menu, Inventory inventory, Component title) {
        ScreenConstructor<T, ?> f = (ScreenConstructor<T, ?>) SCREENS.get(type);
        return f == null ? null : f.create(menu, inventory, title);
    }

    /** Host: opens the registered screen for the menu; false if none is registered. */
    public static <T extends AbstractContainerMenu> boolean openScreen(MenuType<T> type, T menu, Inventory inventory, Component title) {
        Screen s = createScreenInternal(type, menu, inventory, title);
        if (s != null) Minecraft.m_91087_().m_91152_(s);
        return s != null;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
