// Stand-in for Forge 47: RegisterGuiOverlaysEvent, places the mod's HUD overlays among the vanilla ones.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public RegisterGuiOverlaysEvent() {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) overlays.add(v.type());
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(named(id, overlay));
    }

    /** Goes right above other and the overlays already put above it. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int i = 0;
        while (i < overlays.size() && !overlays.get(i).id().equals(other)) i++;
        if (i == overlays.size()) throw new IllegalArgumentException("No overlay " + other);
        overlays.add(i + 1, named(id, overlay));
    }

    private static NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        return new NamedGuiOverlay(new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id), overlay);
    }

    /** Host: every overlay, vanilla ones included, bottom to top. */
    public List<NamedGuiOverlay> getOverlays() { return overlays; }
}
