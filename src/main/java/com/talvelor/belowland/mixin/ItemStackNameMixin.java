package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.ClientPhaseState;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Glitched item names during Text Lace. Every item's hover name is run through
 * a glitch pass while text-lace is active.
 *
 * The corruption is SEEDED PER ITEM (hash of its description id) so the garbled
 * name is stable, not a per-frame scramble. Applied at RETURN on getHoverName().
 */
@Mixin(ItemStack.class)
public abstract class ItemStackNameMixin {

    /**
     * One Random is shared by every stack. It is reseeded before each use, so the output depends
     * only on the seed and the name.
     */
    private static final Random RNG = new Random();

    /**
     * Injected at RETURN, so whatever name the method would return is the input to the garble.
     */
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void belowland$corruptName(CallbackInfoReturnable<Component> cir) {
        if (!ClientPhaseState.isTextLaceActive()) return;

        ItemStack self = (ItemStack) (Object) this;
        if (self.m_41619_()) return;

        // Seed per item id → same garble every tick for this item.
        RNG.setSeed(self.m_41720_().m_5524_().hashCode() * 0x9E3779B97F4A7C15L);
        String plain = ((Component) cir.getReturnValue()).getString();
        // Blank names are returned unchanged rather than garbled.
        if (plain.isBlank()) return;
        cir.setReturnValue(Component.m_237113_(glitch(plain, RNG)));
    }

    /** Garble a string: per non-space char decide trailing gap / repeat / padded
     *  with spaces / unchanged. Deterministic for a given seeded Random. */
    private static String glitch(String input, Random rng) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') { out.append(' '); continue; }
            float roll = rng.nextFloat();
            // Per character: 18% trailing gap, 18% repeat, 10% padded, and the remaining 54%
            // unchanged.
            if (roll < 0.18f) {
                out.append(c).append(' ');                 // trailing gap
            } else if (roll < 0.36f) {
                // Exactly one extra draw on this branch. Adding draws elsewhere changes every
                // later character for the same seed.
                int rep = 2 + rng.nextInt(2);              // repeat 2-3 times
                for (int r = 0; r < rep; r++) out.append(c);
            } else if (roll < 0.46f) {
                out.append(' ').append(c).append(' ');     // padded on both sides
            } else {
                out.append(c);
            }
        }
        // Padding and trailing gaps can leave spaces at either end. They are cut here, along with
        // any the name already had.
        return out.toString().trim();
    }
}
