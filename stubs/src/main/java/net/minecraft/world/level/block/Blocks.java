// Stand-in for Minecraft 1.20.1: Blocks, only the members Belowland calls (each registered under its vanilla id at class init).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    private static final List<Block> ALL = new ArrayList<>();

    public static final Block f_50016_ = reg("air", new AirBlock(p().m_60910_().replaceableInternal()));
    public static final Block f_50069_ = reg("stone", new Block(p().m_60913_(1.5F, 6.0F)));
    /**
     * Plain Block here; Minecraft's grass block has a snowy property and spreads to dirt.
     */
    public static final Block f_50440_ = reg("grass_block", new Block(p().m_60978_(0.6F).m_60977_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50493_ = reg("dirt", new Block(p().m_60978_(0.5F).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50546_ = reg("coarse_dirt", new Block(p().m_60978_(0.5F).m_60918_(SoundType.GRAVEL)));
    public static final Block f_50652_ = reg("cobblestone", new Block(p().m_60913_(2.0F, 6.0F)));
    public static final Block f_50705_ = reg("oak_planks", new Block(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.WOOD)));
    public static final Block f_50752_ = reg("bedrock", new Block(p().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_49990_ = reg("water", new LiquidBlock(Fluids.f_76193_, p().m_60910_().m_60978_(100.0F)));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(Fluids.f_76195_, p().m_60910_().m_60978_(100.0F).m_60953_(s -> 15)));
    /**
     * Plain Block here, so sand does not fall as it does in Minecraft.
     */
    public static final Block f_49992_ = reg("sand", new Block(p().m_60978_(0.5F).m_60918_(SoundType.SAND)));
    /**
     * Plain Block here, so gravel does not fall as it does in Minecraft.
     */
    public static final Block f_49994_ = reg("gravel", new Block(p().m_60978_(0.6F).m_60918_(SoundType.GRAVEL)));
    public static final Block f_49999_ = reg("oak_log", new RotatedPillarBlock(p().m_60978_(2.0F).m_60918_(SoundType.WOOD)));
    public static final Block f_50050_ = reg("oak_leaves", new LeavesBlock(p().m_60978_(0.2F).m_60977_().m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block f_50058_ = reg("glass", new AbstractGlassBlock(p().m_60978_(0.3F).m_60918_(SoundType.GLASS).m_60955_()));
    public static final Block f_50034_ = reg("grass", new BushBlock(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50359_ = reg("tall_grass", new DoublePlantBlock(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50111_ = reg("dandelion", new BushBlock(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50112_ = reg("poppy", new BushBlock(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    /**
     * Plain Block here; Minecraft's TNT can be ignited and explodes.
     */
    public static final Block f_50077_ = reg("tnt", new Block(p().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50081_ = reg("torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.WOOD).notSolidInternal()));
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock(p().m_60910_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.WOOD).notSolidInternal()));
    /**
     * Plain Block here; Minecraft's fire spreads, burns blocks and burns out.
     */
    public static final Block f_50083_ = reg("fire", new Block(p().m_60910_().m_60966_().m_60953_(s -> 15).replaceableInternal()));
    public static final Block f_50087_ = reg("chest", new ChestBlock(p().m_60978_(2.5F).m_60918_(SoundType.WOOD)));
    public static final Block f_50095_ = reg("oak_sign", new StandingSignBlock(p().m_60910_().m_60978_(1.0F).m_60918_(SoundType.WOOD)));
    /**
     * Plain Block with no connection properties; Minecraft's fence joins its neighbours.
     */
    public static final Block f_50132_ = reg("oak_fence", new Block(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.WOOD).m_60955_()));
    public static final Block f_50141_ = reg("glowstone", new Block(p().m_60978_(0.3F).m_60918_(SoundType.GLASS).m_60953_(s -> 15)));
    /** Host-internal: a bed to place and sleep in (the mod names no bed of its own). */
    public static final Block redBedInternal = reg("red_bed", new BedBlock(p().m_60978_(0.2F).m_60918_(SoundType.WOOD)));
    public static final Block f_50154_ = reg("oak_door", new DoorBlock(p().m_60978_(3.0F).m_60918_(SoundType.WOOD).m_60955_(), BlockSetType.f_271198_));
    public static final Block f_50155_ = reg("ladder", new LadderBlock(p().m_60978_(0.4F).m_60918_(SoundType.LADDER).m_60955_()));
    public static final Block f_50164_ = reg("lever", new LeverBlock(p().m_60910_().m_60978_(0.5F).m_60918_(SoundType.WOOD)));
    /**
     * Plain Block here; Minecraft's plate has a powered state and reacts to entities.
     */
    public static final Block f_50167_ = reg("oak_pressure_plate", new Block(p().m_60910_().m_60978_(0.5F).m_60918_(SoundType.WOOD).notSolidInternal()));
    public static final Block f_50191_ = reg("vine", new VineBlock(p().m_60910_().m_60978_(0.2F).m_60977_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50222_ = reg("stone_bricks", new Block(p().m_60913_(1.5F, 6.0F)));
    public static final Block f_50375_ = reg("barrier", new Block(p().m_60913_(-1.0F, 3600000.8F).m_60955_()));
    public static final Block f_50376_ = reg("iron_trapdoor", new TrapDoorBlock(p().m_60978_(5.0F).m_60918_(SoundType.f_56743_).m_60955_(), BlockSetType.f_271132_));
    public static final Block f_50454_ = reg("structure_void", new StructureVoidBlock(p().m_60910_().m_60966_().replaceableInternal()));
    public static final Block f_50472_ = reg("smooth_quartz", new Block(p().m_60913_(2.0F, 6.0F)));
    public static final Block f_152480_ = reg("light", new LightBlock(p().m_60913_(-1.0F, 3600000.8F).m_60910_().m_60955_()));
    public static final Block f_152550_ = reg("deepslate", new RotatedPillarBlock(p().m_60913_(3.0F, 6.0F)));
    public static final Block f_152469_ = reg("deepslate_coal_ore", new Block(p().m_60913_(4.5F, 3.0F)));
    public static final Block f_152506_ = reg("deepslate_copper_ore", new Block(p().m_60913_(4.5F, 3.0F)));
    public static final Block f_152468_ = reg("deepslate_iron_ore", new Block(p().m_60913_(4.5F, 3.0F)));
    public static final Block f_152467_ = reg("deepslate_gold_ore", new Block(p().m_60913_(4.5F, 3.0F)));
    public static final Block f_152474_ = reg("deepslate_diamond_ore", new Block(p().m_60913_(4.5F, 3.0F)));

    static { BuiltInRegistries.f_256975_.addToTagInternal(net.minecraft.tags.BlockTags.f_144274_, f_50493_, f_50440_, f_50546_); } // vanilla's #dirt

    private static Properties p() { return Properties.m_284310_(); }

    private static Block reg(String id, Block b) {
        ALL.add(b);
        return Registry.registerInternal(BuiltInRegistries.f_256975_, "minecraft:" + id, b);
    }

    /** Host-internal: every vanilla block defined here, in order. */
    public static List<Block> allInternal() { return Collections.unmodifiableList(ALL); }
}
