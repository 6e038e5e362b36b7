// Stand-in for Minecraft 1.20.1: BlockTags, the vanilla block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13035_ = tag("leaves");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_13090_ = tag("planks");
    public static final TagKey<Block> f_13095_ = tag("wooden_doors");
    public static final TagKey<Block> f_13102_ = tag("wooden_trapdoors");
    public static final TagKey<Block> f_13103_ = tag("doors");
    public static final TagKey<Block> f_13036_ = tag("trapdoors");
    public static final TagKey<Block> f_13055_ = tag("fences");
    public static final TagKey<Block> f_144274_ = tag("dirt");
    public static final TagKey<Block> f_144282_ = tag("mineable/pickaxe");

    private static TagKey<Block> tag(String id) { return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation(id)); }
}
