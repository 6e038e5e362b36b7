// Stand-in for Forge 47: NetworkHooks; openScreen opens a menu on the server and its screen on the client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.fml.LogicalSide;

public class NetworkHooks {
    private static int windowId;

    /** The client builds its menu from the menu type with the extra data, then shows the screen bound to that type. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Forge takes the id from the player's own counter, closes any open menu, calls initMenu
        // and posts an open event; here one counter serves every player and none of that happens.
        windowId = windowId % 100 + 1;
        int id = windowId;
        AbstractContainerMenu menu = containerSupplier.createMenuInternal(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        if (!LocalConnection.reachesClient(List.of(player))) return;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        MenuType<?> type = menu.getMenuTypeInternal();
        Component title = containerSupplier.m_5446_();
        LocalConnection.enqueue(LogicalSide.CLIENT, () -> openClientScreen(type, id, title, extra));
    }

    private static <T extends AbstractContainerMenu> void openClientScreen(MenuType<T> type, int id, Component title, FriendlyByteBuf extra) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        if (local == null) return;
        T menu = type.createMenuInternal(id, local.m_150109_(), extra);
        local.f_36096_ = menu;
        Screen screen = MenuScreens.createScreenInternal(type, menu, local.m_150109_(), title);
        if (screen != null) mc.m_91152_(screen);
    }
}
