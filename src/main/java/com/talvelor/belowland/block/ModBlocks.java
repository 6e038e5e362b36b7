/*
 * Declares the mod's blocks in one deferred block register, and for every block except
 * DIMENSIONAL_BLOCK a matching item under the same name in ModItems.ITEMS. Each entry is a
 * supplier, so nothing is built when the class loads; objects are created when the registers fire,
 * which for BLOCKS happens only after register is called. Item suppliers call the block's get(),
 * so they rely on blocks being registered before items. Most blocks copy an existing block's
 * properties, while the concrete, wire and plating entries and every block using fungusProps build
 * theirs from BlockBehaviour.Properties.m_284310_().
 */
package com.talvelor.belowland.block;

import com.talvelor.belowland.item.InfectedOreItem;
import com.talvelor.belowland.item.ModItems;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * Names given below become ids in the "belowland" namespace, for example "exit_door" becomes
     * belowland:exit_door. Items reuse the same names, which works because blocks and items live
     * in separate registries.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "belowland");

    /**
     * EXIT_DOOR is the only entry typed as its own class, so callers get an ExitDoorBlock without
     * casting. It copies the properties of Blocks.f_50154_ and then applies the state function
     * below, m_60913_(-1.0F, 3600000.0F) and m_60955_().
     */
    public static final RegistryObject<ExitDoorBlock> EXIT_DOOR = BLOCKS.register("exit_door",
        () -> new ExitDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50154_).m_60953_((state) -> {
            // Maps each state to 15 when the boolean DoorBlock.f_52727_ is true and to 0
            // otherwise; the cast unboxes the property value for the ternary.
            return (Boolean)state.m_61143_(DoorBlock.f_52727_) ? 15 : 0;
        }).m_60913_(-1.0F, 3600000.0F).m_60955_()));

    /**
     * Only the exit door item passes 1 to m_41487_; every other item here uses default
     * Item.Properties. EXIT_DOOR.get() runs only when the item register fires, after the door
     * exists.
     */
    public static final RegistryObject<Item> EXIT_DOOR_ITEM = ModItems.ITEMS.register("exit_door",
        () -> new BlockItem(EXIT_DOOR.get(), new Item.Properties().m_41487_(1)));

    /**
     * DIMENSIONAL_BLOCK gets no BlockItem in this class. It is typed as RegistryObject<Block>, so
     * code that needs DimensionalBlock methods must cast it. Its properties start from
     * Blocks.f_50069_ and pass 2.0F to m_60978_.
     */
    public static final RegistryObject<Block> DIMENSIONAL_BLOCK = BLOCKS.register("dimensional_block",
        () -> new DimensionalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60978_(2.0F).m_60955_()));

    /**
     * CONCRETE_DARK, CONCRETE_MID, CONCRETE_LIGHT and SCRAMBLED_WIRES use the identical chain of
     * MapColor.f_283947_, m_60913_(1.5F, 6.0F) and SoundType.f_56742_, so in code they differ only
     * by registry name. Editing one chain does not change the others.
     */
    public static final RegistryObject<Block> CONCRETE_DARK = BLOCKS.register("concrete_dark",
        () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_)));
    /**
     * Plain BlockItem with default properties, registered under the block's own name; most pairs
     * below repeat this pattern.
     */
    public static final RegistryObject<Item> CONCRETE_DARK_ITEM = ModItems.ITEMS.register("concrete_dark",
        () -> new BlockItem(CONCRETE_DARK.get(), new Item.Properties()));

    public static final RegistryObject<Block> CONCRETE_MID = BLOCKS.register("concrete_mid",
        () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_)));
    public static final RegistryObject<Item> CONCRETE_MID_ITEM = ModItems.ITEMS.register("concrete_mid",
        () -> new BlockItem(CONCRETE_MID.get(), new Item.Properties()));

    public static final RegistryObject<Block> CONCRETE_LIGHT = BLOCKS.register("concrete_light",
        () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_)));
    public static final RegistryObject<Item> CONCRETE_LIGHT_ITEM = ModItems.ITEMS.register("concrete_light",
        () -> new BlockItem(CONCRETE_LIGHT.get(), new Item.Properties()));

    /**
     * Same shape as the concrete chain, but with MapColor.f_283906_, 5.0F instead of 1.5F as the
     * first m_60913_ argument, and SoundType.f_56743_.
     */
    public static final RegistryObject<Block> TITANIUM_PLATING = BLOCKS.register("titanium_plating",
        () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Item> TITANIUM_PLATING_ITEM = ModItems.ITEMS.register("titanium_plating",
        () -> new BlockItem(TITANIUM_PLATING.get(), new Item.Properties()));

    public static final RegistryObject<Block> SCRAMBLED_WIRES = BLOCKS.register("scrambled_wires",
        () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_)));
    public static final RegistryObject<Item> SCRAMBLED_WIRES_ITEM = ModItems.ITEMS.register("scrambled_wires",
        () -> new BlockItem(SCRAMBLED_WIRES.get(), new Item.Properties()));

    /**
     * A WallBlock built with exactly the SCRAMBLED_WIRES properties, so it shares that block's
     * color, sound and m_60913_ values.
     */
    public static final RegistryObject<Block> SCRAMBLED_WIRES_WALL = BLOCKS.register("scrambled_wires_wall",
        () -> new WallBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F).m_60918_(SoundType.f_56742_)));
    public static final RegistryObject<Item> SCRAMBLED_WIRES_WALL_ITEM = ModItems.ITEMS.register("scrambled_wires_wall",
        () -> new BlockItem(SCRAMBLED_WIRES_WALL.get(), new Item.Properties()));

    /**
     * The ladder, trapdoor and lever reuse vanilla block classes with properties copied from
     * existing blocks, so their behaviour comes entirely from those classes.
     */
    public static final RegistryObject<Block> STEEL_LADDER = BLOCKS.register("steel_ladder",
        () -> new LadderBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50155_)));
    public static final RegistryObject<Item> STEEL_LADDER_ITEM = ModItems.ITEMS.register("steel_ladder",
        () -> new BlockItem(STEEL_LADDER.get(), new Item.Properties()));

    /**
     * TrapDoorBlock also takes a BlockSetType; BlockSetType.f_271132_ is passed alongside the
     * properties copied from Blocks.f_50376_.
     */
    public static final RegistryObject<Block> RUSTY_TRAPDOOR = BLOCKS.register("rusty_trapdoor",
        () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50376_), BlockSetType.f_271132_));
    public static final RegistryObject<Item> RUSTY_TRAPDOOR_ITEM = ModItems.ITEMS.register("rusty_trapdoor",
        () -> new BlockItem(RUSTY_TRAPDOOR.get(), new Item.Properties()));

    public static final RegistryObject<Block> STEEL_LEVER = BLOCKS.register("steel_lever",
        () -> new LeverBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50164_)));
    public static final RegistryObject<Item> STEEL_LEVER_ITEM = ModItems.ITEMS.register("steel_lever",
        () -> new BlockItem(STEEL_LEVER.get(), new Item.Properties()));

    // ── Infected set ─────────────────────────────────────────────────────────

    public static final RegistryObject<Block> INFECTED_GRASS_BLOCK = BLOCKS.register("infected_grass_block",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50440_)));
    public static final RegistryObject<Item> INFECTED_GRASS_BLOCK_ITEM = ModItems.ITEMS.register("infected_grass_block",
        () -> new BlockItem(INFECTED_GRASS_BLOCK.get(), new Item.Properties()));

    /**
     * Registered as a FungusBlock with fungusProps(), so this grass follows the same tag-based
     * support rule as the corrupted fungi rather than acting as a plain block.
     */
    public static final RegistryObject<Block> INFECTED_GRASS = BLOCKS.register("infected_grass",
        () -> new FungusBlock(fungusProps()));
    public static final RegistryObject<Item> INFECTED_GRASS_ITEM = ModItems.ITEMS.register("infected_grass",
        () -> new BlockItem(INFECTED_GRASS.get(), new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_COBBLESTONE = BLOCKS.register("infected_cobblestone",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50652_)));
    public static final RegistryObject<Item> INFECTED_COBBLESTONE_ITEM = ModItems.ITEMS.register("infected_cobblestone",
        () -> new BlockItem(INFECTED_COBBLESTONE.get(), new Item.Properties()));

    /**
     * RotatedPillarBlock gives the log an axis state when placed, on top of the properties copied
     * from Blocks.f_49999_.
     */
    public static final RegistryObject<Block> INFECTED_LOG = BLOCKS.register("infected_log",
        () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)));
    /**
     * An anonymous BlockItem subclass overrides the Forge getBurnTime hook; it is the only item
     * here that does so.
     */
    public static final RegistryObject<Item> INFECTED_LOG_ITEM = ModItems.ITEMS.register("infected_log",
        () -> new BlockItem(INFECTED_LOG.get(), new Item.Properties()) {
            @Override
            public int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
                // Returns 300 for every stack and recipe type. Forge counts burn time in ticks, so
                // one log burns for 300 ticks, which is 15 seconds at 20 ticks per second.
                return 300;
            }
        });

    // ── Fungi ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> CORRUPTED_FUNGUS_1 = BLOCKS.register("corrupted_fungus_1",
        () -> new FungusBlock(fungusProps()));
    /**
     * The three corrupted fungi share FungusBlock and fungusProps(), so they differ only by
     * registry name.
     */
    public static final RegistryObject<Item> CORRUPTED_FUNGUS_1_ITEM = ModItems.ITEMS.register("corrupted_fungus_1",
        () -> new BlockItem(CORRUPTED_FUNGUS_1.get(), new Item.Properties()));

    public static final RegistryObject<Block> CORRUPTED_FUNGUS_3 = BLOCKS.register("corrupted_fungus_3",
        () -> new FungusBlock(fungusProps()));
    public static final RegistryObject<Item> CORRUPTED_FUNGUS_3_ITEM = ModItems.ITEMS.register("corrupted_fungus_3",
        () -> new BlockItem(CORRUPTED_FUNGUS_3.get(), new Item.Properties()));

    public static final RegistryObject<Block> CORRUPTED_FUNGUS_4 = BLOCKS.register("corrupted_fungus_4",
        () -> new FungusBlock(fungusProps()));
    public static final RegistryObject<Item> CORRUPTED_FUNGUS_4_ITEM = ModItems.ITEMS.register("corrupted_fungus_4",
        () -> new BlockItem(CORRUPTED_FUNGUS_4.get(), new Item.Properties()));

    // ── Vines ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> CORRUPTED_VINE = BLOCKS.register("corrupted_vine",
        () -> new VineBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50191_)));
    public static final RegistryObject<Item> CORRUPTED_VINE_ITEM = ModItems.ITEMS.register("corrupted_vine",
        () -> new BlockItem(CORRUPTED_VINE.get(), new Item.Properties()));

    // ── Leaves ────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> INFECTED_LEAVES = BLOCKS.register("infected_leaves",
        () -> new LeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));
    public static final RegistryObject<Item> INFECTED_LEAVES_ITEM = ModItems.ITEMS.register("infected_leaves",
        () -> new BlockItem(INFECTED_LEAVES.get(), new Item.Properties()));

    // ── Ores ──────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> INFECTED_COAL_ORE = BLOCKS.register("infected_coal_ore",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152469_)));
    /**
     * Ore items are InfectedOreItem rather than BlockItem, each given its block and a supplier of
     * a vanilla item. The supplier defers reading the Items field until InfectedOreItem asks for
     * it. All five ores follow this pattern, each copying a different vanilla block's properties.
     */
    public static final RegistryObject<Item> INFECTED_COAL_ORE_ITEM = ModItems.ITEMS.register("infected_coal_ore",
        () -> new InfectedOreItem(INFECTED_COAL_ORE.get(), () -> Items.f_150963_, new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_COPPER_ORE = BLOCKS.register("infected_copper_ore",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152506_)));
    public static final RegistryObject<Item> INFECTED_COPPER_ORE_ITEM = ModItems.ITEMS.register("infected_copper_ore",
        () -> new InfectedOreItem(INFECTED_COPPER_ORE.get(), () -> Items.f_150966_, new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_IRON_ORE = BLOCKS.register("infected_iron_ore",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152468_)));
    public static final RegistryObject<Item> INFECTED_IRON_ORE_ITEM = ModItems.ITEMS.register("infected_iron_ore",
        () -> new InfectedOreItem(INFECTED_IRON_ORE.get(), () -> Items.f_150964_, new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_GOLD_ORE = BLOCKS.register("infected_gold_ore",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152467_)));
    public static final RegistryObject<Item> INFECTED_GOLD_ORE_ITEM = ModItems.ITEMS.register("infected_gold_ore",
        () -> new InfectedOreItem(INFECTED_GOLD_ORE.get(), () -> Items.f_150967_, new Item.Properties()));

    public static final RegistryObject<Block> INFECTED_DIAMOND_ORE = BLOCKS.register("infected_diamond_ore",
        () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152474_)));
    public static final RegistryObject<Item> INFECTED_DIAMOND_ORE_ITEM = ModItems.ITEMS.register("infected_diamond_ore",
        () -> new InfectedOreItem(INFECTED_DIAMOND_ORE.get(), () -> Items.f_150994_, new Item.Properties()));

    /**
     * Builds a fresh chain on each call, starting from m_284310_() and adding m_60910_(),
     * m_60966_(), SoundType.f_56740_ and m_60955_(). INFECTED_GRASS and the three corrupted fungi
     * each call it, so four separate objects are made.
     */
    private static BlockBehaviour.Properties fungusProps() {
        return BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_()
            .m_60918_(SoundType.f_56740_).m_60955_();
    }

    /**
     * Attaches BLOCKS to the given bus. Until this runs, none of the block suppliers above are
     * invoked, and get() on any block RegistryObject fails. It covers blocks only; the items
     * declared here live in ModItems.ITEMS, which must be attached as well.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
