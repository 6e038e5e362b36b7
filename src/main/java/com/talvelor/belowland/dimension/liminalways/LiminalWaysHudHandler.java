/*
 * Reshapes the vanilla HUD while the player is in a liminal dimension. The Pre handler cancels the
 * hunger and XP overlays, replaces the armor row with its own right-side drawing, and pushes a
 * translated pose before the health and air overlays. The Post handler pops that pose for the same
 * two overlay ids, so each push is matched by one pop around a single overlay's render.
 */
package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When the player is in a liminal dimension:
 *  - Hide hunger and the XP bar, draw armor at the right, and shift the
 *    health bar down into the freed space.
 *  - Lift the air bubbles up a little.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LiminalWaysHudHandler {

    private static final ResourceLocation ICONS =
            new ResourceLocation("textures/gui/icons.png");
    /**
     * Downward shift in GUI pixels applied to both the health bar and the redrawn armor row.
     */
    private static final int XP_GAP = 7;

    private LiminalWaysHudHandler() {}

    @SubscribeEvent
    public static void onHudPre(RenderGuiOverlayEvent.Pre event) {
        if (!isInDim()) return;
        ResourceLocation id = event.getOverlay().id();
        if (id.equals(VanillaGuiOverlay.FOOD_LEVEL.id())
                || id.equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())) {
            // Hunger and the XP bar are hidden.
            event.setCanceled(true);
        } else if (id.equals(VanillaGuiOverlay.ARMOR_LEVEL.id())) {
            // Canceling stops the vanilla row from being drawn; drawArmorRight then draws its own
            // copy on the right side.
            event.setCanceled(true);
            drawArmorRight(event.getGuiGraphics());
        } else if (id.equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) {
            // Push and then translate down by XP_GAP. onHudPost pops this, so any overlay added to
            // this push branch needs a matching id in onHudPost.
            event.getGuiGraphics().m_280168_().m_85836_();
            event.getGuiGraphics().m_280168_().m_252880_(0, XP_GAP, 0);
        } else if (id.equals(VanillaGuiOverlay.AIR_LEVEL.id())) {
            event.getGuiGraphics().m_280168_().m_85836_();
            // Lift air bubbles up.
            event.getGuiGraphics().m_280168_().m_252880_(0, -3, 0);
        }
    }

    @SubscribeEvent
    public static void onHudPost(RenderGuiOverlayEvent.Post event) {
        if (!isInDim()) return;
        ResourceLocation id = event.getOverlay().id();
        if (id.equals(VanillaGuiOverlay.PLAYER_HEALTH.id())
                || id.equals(VanillaGuiOverlay.AIR_LEVEL.id())) {
            // Pops the pose pushed in onHudPre. The id checks here and there must stay in sync, or
            // the pose stack is left unbalanced.
            event.getGuiGraphics().m_280168_().m_85849_();
        }
    }

    private static void drawArmorRight(GuiGraphics g) {
        // Armor row at the right, mirrored from the vanilla left-side row.
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn unless f_91074_ and f_91072_ are set and m_105205_ returns true.
        if (mc.f_91074_ == null || mc.f_91072_ == null || !mc.f_91072_.m_105205_()) return;
        int armor = mc.f_91074_.m_21230_();
        if (armor <= 0) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // 39 pixels above the bottom edge, then XP_GAP lower; for example, h = 240 gives y = 240 -
        // 39 + 7 = 208.
        int y = h - 39 + XP_GAP;
        for (int i = 0; i < 10; i++) {
            // Ten icons 8 pixels apart, starting 10 pixels right of center; with w = 320, x runs
            // 170, 178, up to 242.
            int x = w / 2 + 10 + i * 8;
            int u;
            // Each icon covers two points: u 34 is full, u 25 is half and u 16 is empty. With
            // armor 7, icons 0 to 2 are full, icon 3 is half because 7 == 3*2+1, and icons 4 to 9
            // are empty.
            if (armor >= (i + 1) * 2) u = 34;
            else if (armor == i * 2 + 1) u = 25;
            else u = 16;
            // Every icon is a 9×9 cell of ICONS at texture row 9, and u selects which cell.
            g.m_280218_(ICONS, x, y, u, 9, 9, 9);
        }
    }

    private static boolean isInDim() {
        Minecraft mc = Minecraft.m_91087_();
        // False while either client field is null, so both handlers do nothing in that case.
        return mc.f_91074_ != null && mc.f_91073_ != null
                && ModDimensions.isLiminalDimension(mc.f_91073_.m_46472_());
    }
}
