/*
 * Adds a client resource pack shipped inside the mod's own file to the game's pack list whenever
 * packs are gathered. onAddPackFinders ignores every other pack type, reads OldMinecraftToggle and
 * passes that value on to registerPack. registerPack finds the folder in the mod file, builds a
 * Pack placed at the top, and registers it as a repository source. A missing folder or any
 * exception is only logged, so loading continues without the pack.
 */
package com.talvelor.belowland.resourcepack;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.OldMinecraftToggle;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ResourcePackHandler {

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The same event also fires for other pack types; returning here keeps this texture pack
        // out of those lists.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        // The toggle's current value becomes the pack's required argument, so it is read each time
        // packs are gathered.
        boolean oldTextures = OldMinecraftToggle.isEnabled();
        registerPack(event, "theoriginalworkalpha", oldTextures);
    }

    private static void registerPack(AddPackFindersEvent event, String folder, boolean required) {
        try {
            // The lookup is relative to the mod file's root, so the folder must sit under
            // resourcepacks/ there.
            Path path = ModList.get().getModFileById("belowland").getFile()
                    .findResource("resourcepacks/" + folder);
            if (path == null || !Files.exists(path)) {
                Belowland.LOGGER.warn("[Belowland] built-in pack '{}' missing, skipping", folder);
                return;
            }
            // For the only call shown, this gives "builtin/theoriginalworkalpha".
            String packId = "builtin/" + folder;

            // The lambda builds a new PathPackResources over the found folder each time the pack's
            // resources are requested.
            Pack pack = Pack.m_245429_(
                    packId,
                    Component.m_237113_(folder),
                    required,
                    id -> new PathPackResources(id, path, true),
                    PackType.CLIENT_RESOURCES,
                    Pack.Position.TOP,
                    PackSource.f_10528_
            );
            event.addRepositorySource(consumer -> consumer.accept(pack));
            Belowland.LOGGER.info("[Belowland] registered built-in pack '{}'", packId);
        } catch (Exception e) {
            // Only e.toString() is logged, without a stack trace.
            Belowland.LOGGER.error("[Belowland] failed to register pack '{}': {}", folder, e.toString());
        }
    }
}
