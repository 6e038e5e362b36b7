/*
 * Draws the Third Justice item model in one of three ways, chosen by display context. For the GUI
 * icon, it first draws three layers of eight offset copies behind the model: a wide red halo, a
 * tighter white core and a thin red outline. It then draws the normal model on top. For left-hand
 * contexts the model is mirrored, and every other context gets a plain parent render. The pass and
 * tint fields are shared state: copies sets them before each parent render, the texture, render
 * type and colour overrides read them, and copies resets pass to MAIN afterwards.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.ThirdJusticeItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ThirdJusticeRenderer extends GeoItemRenderer<ThirdJusticeItem> {

    private static final float MIRROR_PIVOT_X = 0.5f;
    private static final ResourceLocation WHITE =
            new ResourceLocation("belowland", "textures/item/tj_white.png");

    /**
     * Read by the same index, OX and OY give the eight neighbours of a 3×3 grid without the
     * centre. For example, index 0 gives (-1,-1) and index 4 gives (1,0). ALL8 walks those indexes
     * in order.
     */
    private static final int[] OX   = { -1,  0,  1, -1, 1, -1, 0, 1 };
    private static final int[] OY   = { -1, -1, -1,  0, 0,  1, 1, 1 };
    private static final int[] ALL8 = { 0, 1, 2, 3, 4, 5, 6, 7 };

    /**
     * Every copy, whatever its layer, gets this same z shift on top of its x/y offset.
     */
    private static final float BEHIND_Z        = 0.5f;
    /**
     * Every outline and glow copy uses this as its packed light instead of the caller's
     * packedLight, so all copies get one fixed light value.
     */
    private static final int   FULLBRIGHT      = 0x00F000F0;

    private static final Color C_OUTLINE    = Color.ofRGBA(255,   0,   0, 255);
    private static final Color C_GLOW_CORE  = Color.ofRGBA(255, 255, 255, 200);
    private static final Color C_GLOW_HALO  = Color.ofRGBA(255,  30,  30, 110);

    private static final int MAIN = 0, OUTLINE = 1, GLOW = 2;
    /**
     * Stays MAIN except while copies is running. That is what lets a normal parent render pick the
     * item's own texture, type and colour.
     */
    private int pass = MAIN;
    private Color tint = Color.WHITE;

    public ThirdJusticeRenderer() { super(new ThirdJusticeModel()); }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose,
                          MultiBufferSource buffer, int packedLight, int packedOverlay) {

        if (displayContext == ItemDisplayContext.GUI) {
            // Outlined / glowing red look used for the GUI icon.
            // Time-based pulse so the red glow "breathes" gently.
            float t = System.currentTimeMillis() % 100000L / 1000f;   // seconds
            float pulse = 1.0f + 0.4f * Mth.m_14031_(t * 3f);          // 0.6..1.4

            // Layers go from widest to tightest, so each tighter layer is drawn after the wider
            // one. At pulse 1.0 the copies sit 0.24, 0.13 and 0.06 units from centre. All three
            // offsets scale with the same pulse, so the glow swells and shrinks as one.
            copies(stack, displayContext, pose, buffer, packedOverlay, GLOW,    C_GLOW_HALO, 0.24f * pulse);
            copies(stack, displayContext, pose, buffer, packedOverlay, GLOW,    C_GLOW_CORE, 0.13f * pulse);
            copies(stack, displayContext, pose, buffer, packedOverlay, OUTLINE, C_OUTLINE,   0.06f * pulse);

            // The real model is drawn last with the caller's light, and pass is back to MAIN by
            // now. It therefore uses the item's own texture and colour over the copies.
            super.m_108829_(stack, displayContext, pose, buffer, packedLight, packedOverlay);
            return;
        }

        // Only these two left-hand contexts are mirrored. Every other non-GUI context goes
        // straight to the parent render.
        boolean leftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                       || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        if (leftHand) {
            pose.m_85836_();
            // Shifting by 0.5, flipping x and shifting back centres the mirror on x=0.5 instead of
            // x=0. A point at x=0.2 then lands at 0.8.
            pose.m_252880_(0.5f, 0f, 0f);                 // mirror across x=0.5 plane
            pose.m_85841_(-1f, 1f, 1f);
            pose.m_252880_(-0.5f, 0f, 0f);
            super.m_108829_(stack, displayContext, pose, buffer, packedLight, packedOverlay);
            pose.m_85849_();
        } else {
            super.m_108829_(stack, displayContext, pose, buffer, packedLight, packedOverlay);
        }
    }

    /**
     * Draws eight copies of the model at the given offset in the given colour. passType and color
     * must be set on the fields before the parent render runs, because the overrides below read
     * them during that call.
     */
    private void copies(ItemStack stack, ItemDisplayContext displayContext, PoseStack pose,
                        MultiBufferSource buffer, int overlay, int passType, Color color, float offset) {
        this.pass = passType;
        this.tint = color;
        for (int idx : ALL8) {
            pose.m_85836_();
            // offset each copy around the model and push it behind the main model
            pose.m_252880_(OX[idx] * offset, OY[idx] * offset, BEHIND_Z);
            super.m_108829_(stack, displayContext, pose, buffer, FULLBRIGHT, overlay);
            pose.m_85849_();
        }
        // Resetting here keeps a later parent render, such as the main model, from picking up the
        // white texture or the tint.
        this.pass = MAIN;
    }

    @Override
    public ResourceLocation getTextureLocation(ThirdJusticeItem animatable) {
        // Outline and glow passes swap in the plain white texture, so the tint from getRenderColor
        // decides their colour.
        return (pass == MAIN) ? super.getTextureLocation(animatable) : WHITE;
    }

    @Override
    public RenderType getRenderType(ThirdJusticeItem animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // Non-MAIN passes use a render type built from the white texture, not the parent's choice.
        if (pass != MAIN) return RenderType.m_234338_(texture);
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(ThirdJusticeItem animatable, float partialTick, int packedLight) {
        // Non-MAIN passes return the colour that copies stored in tint for the current layer.
        return (pass == MAIN) ? super.getRenderColor(animatable, partialTick, packedLight) : tint;
    }
}
