package com.talvelor.belowland.dimension.liminal;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A structure piece baked to dense arrays so per-column stamping doesn't deserialize NBT.
 * Built from a standard structure-block .nbt resource.
 *
 * Blocks are stored at local (x, y, z). Rotation maps local (x,z) to
 * rotated (x',z') = (sz-1-z, x) and rotates each state with Rotation.CLOCKWISE_90.
 */
public final class BakedPiece {

    /**
     * Dimensions along x, y, z; a rotated piece swaps sx and sz.
     */
    public final int sx, sy, sz;
    /**
     * Layout is x fastest, then z, then y; for sx=4, sz=3 the cell (1,2,2) is at (2*3+2)*4+1 = 33.
     */
    private final BlockState[] states;                 // index (y*sz + z)*sx + x
    /**
     * Keyed by the same flat index as states, holding only cells that carry NBT.
     */
    private final Map<Integer, CompoundTag> entities;  // index -> block-entity NBT, sparse

    private BakedPiece(int sx, int sy, int sz, BlockState[] states, Map<Integer, CompoundTag> entities) {
        this.sx = sx; this.sy = sy; this.sz = sz; this.states = states; this.entities = entities;
    }

    /**
     * No bounds check: coordinates outside the piece either throw or read a different cell.
     */
    public BlockState state(int x, int y, int z) {
        return states[(y * sz + z) * sx + x];
    }

    public void set(int x, int y, int z, BlockState state) {
        states[(y * sz + z) * sx + x] = state;
    }

    /** Block-entity NBT at a local cell, or null if none. */
    public CompoundTag entityNbt(int x, int y, int z) {
        // Skips the hash lookup for pieces with no block entities.
        return entities.isEmpty() ? null : entities.get((y * sz + z) * sx + x);
    }

    /** Loads + bakes a structure .nbt from resources. */
    public static BakedPiece load(String name) {
        String path = "/data/belowland/structures/" + name + ".nbt";
        try (InputStream in = BakedPiece.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("missing " + path);
            CompoundTag root = NbtIo.m_128939_(in);

            // Type 3 is int, type 10 compound; a missing or mistyped list reads as empty.
            ListTag sizeTag = root.m_128437_("size", 3);
            int sx = sizeTag.m_128763_(0), sy = sizeTag.m_128763_(1), sz = sizeTag.m_128763_(2);

            ListTag paletteTag = root.m_128437_("palette", 10);
            BlockState[] palette = new BlockState[paletteTag.size()];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), paletteTag.m_128728_(i));
            }

            // Cells not listed under "blocks" stay null, so callers reading state must handle
            // null.
            BlockState[] states = new BlockState[sx * sy * sz];
            Map<Integer, CompoundTag> entities = new HashMap<>();
            ListTag blocksTag = root.m_128437_("blocks", 10);
            for (int i = 0; i < blocksTag.size(); i++) {
                CompoundTag block = blocksTag.m_128728_(i);
                ListTag posTag = block.m_128437_("pos", 3);
                int idx = (posTag.m_128763_(1) * sz + posTag.m_128763_(2)) * sx + posTag.m_128763_(0);
                // The "state" value indexes the palette; an index outside it throws and is
                // reported as a bake failure.
                states[idx] = palette[block.m_128451_("state")];
                if (block.m_128441_("nbt")) entities.put(idx, block.m_128469_("nbt"));
            }
            return new BakedPiece(sx, sy, sz, states, entities);
        } catch (Exception e) {
            // Every read or parse failure ends up as an IllegalStateException naming the resource
            // path.
            throw new IllegalStateException("failed to bake " + path, e);
        }
    }

    /** This piece rotated 90° clockwise about its up (y) axis; entity positions rotate with it. */
    public BakedPiece rotated() {
        BlockState[] out = new BlockState[states.length];
        Map<Integer, CompoundTag> outEntities = new HashMap<>();
        for (int y = 0; y < sy; y++) {
            for (int z = 0; z < sz; z++) {
                for (int x = 0; x < sx; x++) {
                    // The new x runs along the old z reversed; for sz=3, old z=0 goes to x=2.
                    int nx = sz - 1 - z, nz = x;
                    int idx = (y * sz + z) * sx + x;
                    // The flat index uses the rotated dimensions: width sz along x, depth sx along
                    // z.
                    int outIdx = (y * sx + nz) * sz + nx;
                    out[outIdx] = states[idx].m_60717_(Rotation.CLOCKWISE_90);
                    CompoundTag nbt = entities.get(idx);
                    // Entity NBT is shared with the source piece, not copied.
                    if (nbt != null) outEntities.put(outIdx, nbt);
                }
            }
        }
        return new BakedPiece(sz, sy, sx, out, outEntities);
    }
}
