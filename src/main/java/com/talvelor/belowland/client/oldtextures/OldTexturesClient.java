/*
 * Switches the old-look mode by setting the toggle flag and the lighting look. When enabling, it
 * adds the "programmer_art" id to the repository's current id list before passing the list back.
 * It then copies the repository's resulting packs into the two option lists, skipping any pack
 * whose m_10450_ is true. Finally it saves the options and calls m_91391_ on the client.
 */
package com.talvelor.belowland.client.oldtextures;

import com.talvelor.belowland.OldMinecraftToggle;
import com.talvelor.belowland.client.render.AlphaLighting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public final class OldTexturesClient {
    private OldTexturesClient() {}

    private static final String PROGRAMMER_ART = "programmer_art";

    public static void applyState(boolean enabled) {
        OldMinecraftToggle.setEnabled(enabled);
        AlphaLighting.setOldLook(enabled);
        Minecraft mc = Minecraft.m_91087_();
        PackRepository repo = mc.m_91099_();

        List<String> ids = new ArrayList<>(repo.m_10523_());
        if (enabled) {
            // The contains check keeps the id from being listed twice when it is already selected.
            if (!ids.contains(PROGRAMMER_ART)) ids.add(PROGRAMMER_ART);
        }
        repo.m_10509_(ids);

        // Mirror the selected packs into the options so they are saved
        mc.f_91066_.f_92117_.clear();
        mc.f_91066_.f_92118_.clear();
        for (Pack pack : repo.m_10524_()) {
            if (pack.m_10450_()) continue;
            mc.f_91066_.f_92117_.add(pack.m_10446_());
            // Every copied pack goes into f_92117_, but only packs whose m_10443_().m_10489_() is
            // false also go into f_92118_.
            if (!pack.m_10443_().m_10489_()) {
                mc.f_91066_.f_92118_.add(pack.m_10446_());
            }
        }
        mc.f_91066_.m_92169_();
        mc.m_91391_();
    }
}
