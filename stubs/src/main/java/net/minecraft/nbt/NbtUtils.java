// Stand-in for Minecraft 1.20.1: NbtUtils, block positions and block states as NBT.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    public static CompoundTag m_129224_(BlockPos p) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", p.m_123341_());
        t.m_128405_("Y", p.m_123342_());
        t.m_128405_("Z", p.m_123343_());
        return t;
    }
    public static BlockPos m_129239_(CompoundTag t) { return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")); }

    /** {Name: id, Properties: {name: value}} -> the block's state (air for an unknown block). */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        // An unparsable Name gives null here and so air, while vanilla builds the id with the
        // ResourceLocation constructor, which throws.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<? extends Holder<Block>> h = id == null ? Optional.empty() : blocks.m_254902_(ResourceKey.m_135785_(Registries.BLOCK, id));
        if (h.isEmpty()) return Blocks.f_50016_.m_49966_();
        Block block = h.get().m_203334_();
        BlockState state = block.m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            CompoundTag props = tag.m_128469_("Properties");
            for (String name : props.m_128431_()) {
                Property<?> p = block.m_49965_().m_61081_(name);
                if (p != null) state = withValue(state, p, props.m_128461_(name));
            }
        }
        return state;
    }
    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String value) {
        Optional<T> v = p.m_6215_(value);
        // Vanilla also keeps the state when a value can't be parsed, but it logs a warning;
        // nothing is logged here.
        return v.isPresent() ? s.m_61124_(p, v.get()) : s;
    }
}
