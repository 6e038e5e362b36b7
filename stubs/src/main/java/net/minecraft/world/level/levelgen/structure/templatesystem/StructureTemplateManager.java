// Stand-in for Minecraft 1.20.1: StructureTemplateManager, templates read from data/<ns>/structures/<path>.nbt on the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    public synchronized Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return cache.computeIfAbsent(id, StructureTemplateManager::read);
    }

    /** The template, or a new empty one kept under that id when there is no file. */
    public synchronized StructureTemplate m_230359_(ResourceLocation id) {
        Optional<StructureTemplate> t = m_230407_(id);
        if (t.isPresent()) return t.get();
        StructureTemplate empty = new StructureTemplate();
        cache.put(id, Optional.of(empty));
        return empty;
    }

    private static Optional<StructureTemplate> read(ResourceLocation id) {
        String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            // Unlike Minecraft, older data versions are read without any DataFixer upgrade.
            CompoundTag tag = NbtIo.m_128939_(in);
            StructureTemplate t = new StructureTemplate();
            t.m_246595_(BuiltInRegistries.f_256975_.m_255303_(), tag);
            return Optional.of(t);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
