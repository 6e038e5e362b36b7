// Stand-in for Forge 47: VanillaGuiOverlay, the game's own HUD layers (drawing nothing here).
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR, HOTBAR, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL, MOUNT_HEALTH, AIR_LEVEL;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));
    /**
     * Each layer's renderer is empty here, while Forge's layers draw the vanilla HUD.
     */
    private final NamedGuiOverlay type = new NamedGuiOverlay(id, (gui, g, pt, w, h) -> {});

    public ResourceLocation id() { return id; }

    public NamedGuiOverlay type() { return type; }
}
