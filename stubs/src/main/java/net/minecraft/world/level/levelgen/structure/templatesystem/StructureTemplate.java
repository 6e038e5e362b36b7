// Stand-in for Minecraft 1.20.1: StructureTemplate, blocks read from a structure .nbt, placed with settings and processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class StructureTemplate {
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {}

    private final List<List<StructureBlockInfo>> palettes = new ArrayList<>();
    /** Entity tags of the template (kept, not spawned). */
    public final List<CompoundTag> entities = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    public Vec3i m_163801_() { return size; }

    /** Reads size, palette(s), blocks and entities from structure NBT. */
    public void m_246595_(HolderGetter<Block> blocks, CompoundTag tag) {
        palettes.clear();
        entities.clear();
        ListTag s = tag.m_128437_("size", 3);
        size = s.size() >= 3 ? new Vec3i(s.m_128763_(0), s.m_128763_(1), s.m_128763_(2)) : Vec3i.f_123288_;
        List<ListTag> rawPalettes = new ArrayList<>();
        if (tag.m_128425_("palettes", 9)) {
            ListTag all = tag.m_128437_("palettes", 9);
            for (int i = 0; i < all.size(); i++) rawPalettes.add(all.m_128744_(i));
        } else {
            rawPalettes.add(tag.m_128437_("palette", 10));
        }
        ListTag blockList = tag.m_128437_("blocks", 10);
        for (ListTag raw : rawPalettes) {
            BlockState[] palette = new BlockState[raw.size()];
            for (int i = 0; i < palette.length; i++) palette[i] = NbtUtils.m_247651_(blocks, raw.m_128728_(i));
            List<StructureBlockInfo> infos = new ArrayList<>();
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag b = blockList.m_128728_(i);
                ListTag p = b.m_128437_("pos", 3);
                int idx = b.m_128451_("state");
                // A block whose state index is outside the palette is skipped here, unlike
                // Minecraft, which reads an unknown index as air.
                if (idx < 0 || idx >= palette.length) continue;
                infos.add(new StructureBlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), palette[idx],
                        b.m_128425_("nbt", 10) ? b.m_128469_("nbt") : null));
            }
            palettes.add(infos);
        }
        ListTag ents = tag.m_128437_("entities", 10);
        for (int i = 0; i < ents.size(); i++) entities.add(ents.m_128728_(i));
    }

    /** Host: the template's blocks (first palette), template-local. */
    public List<StructureBlockInfo> blocksInternal() { return palettes.isEmpty() ? List.of() : palettes.get(0); }

    /** Template-local position to world offset: mirror, then rotate about the settings' pivot. */
    public static BlockPos transform(StructurePlaceSettings settings, BlockPos local) {
        int x = local.m_123341_(), y = local.m_123342_(), z = local.m_123343_();
        if (settings.m_74401_() == Mirror.LEFT_RIGHT) z = -z;
        else if (settings.m_74401_() == Mirror.FRONT_BACK) x = -x;
        int px = settings.pivot().m_123341_(), pz = settings.pivot().m_123343_();
        return switch (settings.m_74404_()) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> new BlockPos(x, y, z);
        };
    }

    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos a = transform(settings, BlockPos.f_121853_);
        BlockPos b = transform(settings, new BlockPos(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1));
        return new BoundingBox(a.m_123341_() + pos.m_123341_(), a.m_123342_() + pos.m_123342_(), a.m_123343_() + pos.m_123343_(),
                b.m_123341_() + pos.m_123341_(), b.m_123342_() + pos.m_123342_(), b.m_123343_() + pos.m_123343_());
    }

    /** Blocks of one kind, at their placed positions. */
    public List<StructureBlockInfo> m_74603_(BlockPos pos, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> out = new ArrayList<>();
        // Reads only the first palette, unlike Minecraft, which chooses the palette through the
        // placement settings.
        for (StructureBlockInfo i : blocksInternal())
            if (i.f_74676_().m_60713_(block)) out.add(new StructureBlockInfo(transform(settings, i.f_74675_()).m_121955_(pos), i.f_74676_(), i.f_74677_()));
        return out;
    }

    /** Places the blocks: position transform, processors (per block, then all), state rotate/mirror, block-entity NBT. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        if (palettes.isEmpty()) return false;
        // The palette is drawn from the random argument here, unlike Minecraft, which draws it
        // from the placement settings' own random.
        List<StructureBlockInfo> palette = palettes.size() == 1 ? palettes.get(0) : palettes.get(random.m_188503_(palettes.size()));
        if (palette.isEmpty()) return false;
        BoundingBox box = settings.boundingBox();
        List<StructureBlockInfo> originals = new ArrayList<>(), processed = new ArrayList<>();
        for (StructureBlockInfo info : palette) {
            BlockPos at = transform(settings, info.f_74675_()).m_121955_(pos);
            if (box != null && !box.isInside(at)) continue;
            StructureBlockInfo cur = new StructureBlockInfo(at, info.f_74676_(), info.f_74677_());
            for (StructureProcessor p : settings.processors()) {
                cur = p.m_7382_(level, pos, pivot, info, cur, settings);
                if (cur == null) break;
            }
            if (cur != null) { originals.add(info); processed.add(cur); }
        }
        for (StructureProcessor p : settings.processors()) processed = p.m_276976_(level, pos, pivot, originals, processed, settings);
        for (StructureBlockInfo info : processed) {
            if (box != null && !box.isInside(info.f_74675_())) continue;
            BlockState state = info.f_74676_().m_60715_(settings.m_74401_()).m_60717_(settings.m_74404_());
            // A block carrying NBT still gets it loaded here even when setting the block fails,
            // unlike Minecraft, which loads block-entity NBT only after a successful set.
            if (!level.m_7731_(info.f_74675_(), state, flags) && info.f_74677_() == null) continue;
            if (info.f_74677_() != null) {
                BlockEntity be = level.m_7702_(info.f_74675_());
                if (be != null) {
                    CompoundTag t = info.f_74677_().m_6426_();
                    t.m_128405_("x", info.f_74675_().m_123341_());
                    t.m_128405_("y", info.f_74675_().m_123342_());
                    t.m_128405_("z", info.f_74675_().m_123343_());
                    be.m_142466_(t);
                }
            }
        }
        // Returns without spawning the template's entities, unlike Minecraft, which adds them
        // unless the settings ignore entities.
        return true;
    }
}
