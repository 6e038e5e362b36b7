// Stand-in for Minecraft 1.20.1: SavedData, data a level keeps and writes to data/<name>.dat when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.File;
import java.io.IOException;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }
    public boolean isDirty() { return dirty; }

    /** Writes {"data": ..., "DataVersion": 3465} compressed when dirty. */
    public void saveToFile(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // Throws, staying dirty; Minecraft logs it and clears dirty.
            throw new RuntimeException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
