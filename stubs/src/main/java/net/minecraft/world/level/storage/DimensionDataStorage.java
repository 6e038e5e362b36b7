// Stand-in for Minecraft 1.20.1: DimensionDataStorage, a level's SavedData by name (in memory; read/written under its data folder).
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    /** Host: dataFolder may be null (nothing read or written). */
    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    private File file(String name) { return new File(dataFolder, name + ".dat"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && dataFolder != null && file(name).isFile()) {
            try {
                d = load.apply(NbtIo.readCompressed(file(name)).m_128469_("data"));
                cache.put(name, d);
            } catch (IOException e) {
                // A read failure throws here, unlike Minecraft, which logs it and gives null.
                throw new RuntimeException("Could not read data " + file(name), e);
            }
        }
        return (T) d;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T d = get(load, name);
        if (d == null) {
            d = create.get();
            cache.put(name, d);
        }
        return d;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty entry. */
    public void save() {
        if (dataFolder == null) return;
        cache.forEach((name, d) -> d.saveToFile(file(name)));
    }
}
