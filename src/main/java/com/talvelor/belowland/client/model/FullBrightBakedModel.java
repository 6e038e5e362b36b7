package com.talvelor.belowland.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Forces every face of a wrapped model to full-bright by patching each quad's
 * baked lightmap value.
 *
 * <p>Baked quads hold 8 ints per vertex; index 6 of each vertex is the packed
 * lightmap. This wrapper clones each quad's vertex data and sets that word to
 * {@code 0x00F000F0} (sky=15, block=15), so the model renders at maximum
 * brightness regardless of world light.
 *
 * <p>{@link #onModifyBakingResult} uses it to wrap the flaming-bow inventory model.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FullBrightBakedModel extends BakedModelWrapper<BakedModel> {

    /** Packed lightmap value: sky=15, block=15 → fully lit. */
    private static final int FULL_BRIGHT = 0x00F000F0;

    public FullBrightBakedModel(BakedModel original) {
        super(original);
    }

    /** Returns the wrapped model's quads with full-bright lightmap values. */
    @Override
    public List<BakedQuad> m_213637_(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource rand) {
        // The quads are rewritten on every call; no result is cached.
        return rewrite(super.m_213637_(state, side, rand));
    }

    /**
     * Preserves the structure of the wrapped model's render passes. A pass that
     * is the wrapped model itself is replaced by this wrapper; any other pass is
     * wrapped in its own {@code FullBrightBakedModel} so it also picks up the
     * full-bright quad rewrite.
     */
    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        List<BakedModel> passes = super.getRenderPasses(stack, fabulous);
        List<BakedModel> wrapped = new ArrayList<>(passes.size());
        for (BakedModel pass : passes) {
            // Returning this in place of the original stops that pass from being wrapped a second
            // time, and its quads still go through the rewrite.
            wrapped.add(pass == this.originalModel
                    ? this
                    : new FullBrightBakedModel(pass));
        }
        return wrapped;
    }

    private static List<BakedQuad> rewrite(List<BakedQuad> in) {
        List<BakedQuad> out = new ArrayList<>(in.size());

        for (BakedQuad q : in) {
            // The vertex array is cloned so the wrapped model's own quads stay unchanged; writing
            // to the shared array would relight every other user of it.
            int[] v = q.m_111303_().clone();
            // Stride = 8; the lightmap word is at index 6.
            for (int i = 0; i < 4; i++) {
                // Only index 6 of each of the 4 vertices is written, so position, colour, UV and
                // normal words stay as baked.
                v[i * 8 + 6] = FULL_BRIGHT;
            }
            // shade is false so directional face shading does not darken sides that should stay
            // fully lit.
            out.add(new BakedQuad(
                    v, q.m_111305_(), q.m_111306_(), q.m_173410_(), /* shade */ false));
        }

        return out;
    }

    // -------------------------------------------------------------------
    //  Event wiring — register the override on the FlamingBow item
    // -------------------------------------------------------------------

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Wrap the model registered as "belowland:flaming_bow#inventory".
        ModelResourceLocation key = new ModelResourceLocation(
                new ResourceLocation("belowland", "flaming_bow"),
                "inventory");

        BakedModel original = event.getModels().get(key);
        // If the key is absent the map is left unchanged, so a missing bow model does not fail
        // baking.
        if (original != null) {
            event.getModels().put(key, new FullBrightBakedModel(original));
        }
    }
}
