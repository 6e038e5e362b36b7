// Stand-in for Forge 47: ForgeGui, the HUD that draws overlays in order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft mc) { super(mc); }
}
