package com.talvelor.belowland.mixin;

import com.google.common.collect.ImmutableList;
import com.talvelor.belowland.OldMinecraftToggle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pins the resource-pack order depending on the Old Minecraft toggle:
 * (1) setSelected — with the toggle on, Programmer Art sits immediately ABOVE
 *     vanilla; with it off, Programmer Art, Golden Days and the horror pack are
 *     dropped from the selection;
 * (2) rebuildSelected — with the toggle on, the horror pack and Golden Days are
 *     moved to the top of the selected packs; with it off, both are removed.
 */
@Mixin(PackRepository.class)
public abstract class PackRepositoryMixin {

    /**
     * Reorder any incoming selection to enforce the PA-just-above-vanilla slot.
     * De-dups first so a list containing PA twice collapses cleanly.
     */
    @ModifyVariable(method = "setSelected(Ljava/util/Collection;)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private Collection<String> belowland$enforceProgrammerArtAboveVanilla(Collection<String> input) {
        // De-dup preserving first-occurrence order.
        ArrayList<String> ordered = new ArrayList<>(new LinkedHashSet<>(input));
        // OFF: remove Programmer Art, Golden Days and the horror pack from the selection.
        if (!OldMinecraftToggle.isEnabled()) {
            // The list is de-duplicated, so removing the first occurrence removes every one.
            ordered.remove("programmer_art");
            ordered.remove("builtin/golden_days");
            ordered.remove("builtin/horror_pack");
            // With the toggle off, no Programmer Art placement is done.
            return ordered;
        }
        int paIdx = ordered.indexOf("programmer_art");
        int vIdx = ordered.indexOf("vanilla");
        // Reinserts when PA or vanilla is missing, or when PA sits below vanilla. With the toggle
        // on, PA is added even if it was not selected. A PA already anywhere above vanilla is left
        // alone.
        if (paIdx == -1 || vIdx == -1 || paIdx < vIdx) {
            if (paIdx != -1) ordered.remove(paIdx);
            // Re-read because removing PA from before vanilla shifts vanilla down one place.
            // Worked example: [programmer_art, vanilla, x] becomes [vanilla, programmer_art, x].
            int reVanilla = ordered.indexOf("vanilla");
            if (reVanilla >= 0) {
                ordered.add(reVanilla + 1, "programmer_art");
            } else {
                // Without vanilla, PA goes to the bottom.
                ordered.add(0, "programmer_art");
            }
        }
        return ordered;
    }

    /**
     * OFF: drop Golden Days and the horror pack from the rebuilt selection.
     * ON: move the horror pack and then Golden Days to the end of the list.
     */
    @Inject(method = "rebuildSelected", at = @At("RETURN"), cancellable = true)
    private void belowland$pinBelowlandPacks(Collection<String> ids, CallbackInfoReturnable<List<Pack>> cir) {
        List<Pack> selected = cir.getReturnValue();
        boolean oldLook = OldMinecraftToggle.isEnabled();
        Pack golden = null;
        Pack horror = null;
        boolean sawOldPack = false;
        List<Pack> rest = new ArrayList<>(selected.size());
        for (Pack pack : selected) {
            switch (pack.m_10446_()) {
                case "builtin/golden_days" -> { sawOldPack = true; if (oldLook) golden = pack; }
                case "builtin/horror_pack" -> { sawOldPack = true; if (oldLook) horror = pack; }
                default -> rest.add(pack);
            }
        }
        if (!oldLook) {
            // OFF: strip both old packs. Only rebuild if we actually removed
            // something (otherwise return the original list).
            if (sawOldPack) cir.setReturnValue(ImmutableList.copyOf(rest));
            // When nothing was removed, the original list object is kept.
            return;
        }
        if (golden == null && horror == null) {
            return; // ON + neither present: nothing to reorder.
        }
        // Horror first, Golden last → Golden lands topmost.
        if (horror != null) rest.add(horror);
        if (golden != null) rest.add(golden);
        // A fresh immutable copy replaces the returned list.
        cir.setReturnValue(ImmutableList.copyOf(rest));
    }
}
