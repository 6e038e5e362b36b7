/*
 * Registers the belowpack menu type through a deferred register under belowland; register must
 * receive the mod event bus.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.item.belowpack.BelowpackMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "belowland");

    /**
     * IForgeMenuType.create gives the client side an extra network buffer, so BelowpackMenu needs
     * a constructor taking a window id, an inventory and that buffer.
     */
    public static final RegistryObject<MenuType<BelowpackMenu>> BELOWPACK =
            MENUS.register("belowpack", () -> IForgeMenuType.create(BelowpackMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
