// Stand-in for Minecraft 1.20.1: Items, only the members Belowland calls (each registered under its vanilla id at class init).
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Ids the mod spells out are exact; the others are recalled, and a "vanilla_NNNNN" id marks a
 * constant whose vanilla id is not known here (the object is still a distinct registered item).
 */
public class Items {
    /**
     * A plain Item here; vanilla builds air as an AirItem tied to the air block.
     */
    public static final Item AIR = reg("air", new Item(p()));
    public static final Item f_150963_ = reg("deepslate_coal_ore", new BlockItem(Blocks.f_152469_, p()));
    public static final Item f_150964_ = reg("deepslate_iron_ore", new BlockItem(Blocks.f_152468_, p()));
    public static final Item f_150966_ = reg("deepslate_copper_ore", new BlockItem(Blocks.f_152506_, p()));
    public static final Item f_150967_ = reg("deepslate_gold_ore", new BlockItem(Blocks.f_152467_, p()));
    public static final Item f_150994_ = reg("deepslate_diamond_ore", new BlockItem(Blocks.f_152474_, p()));
    public static final Item f_150996_ = reg("vanilla_150996", new Item(p()));
    public static final Item f_150998_ = reg("vanilla_150998", new Item(p()));
    public static final Item f_151000_ = reg("vanilla_151000", new Item(p()));
    public static final Item f_151011_ = reg("vanilla_151011", new Item(p()));
    public static final Item f_151014_ = reg("vanilla_151014", new Item(p()));
    public static final Item f_151017_ = reg("vanilla_151017", new Item(p()));
    public static final Item f_151041_ = reg("vanilla_151041", new Item(p()));
    public static final Item f_151049_ = reg("amethyst_shard", new Item(p()));
    public static final Item f_151051_ = reg("vanilla_151051", new Item(p()));
    public static final Item f_151052_ = reg("copper_ingot", new Item(p()));
    public static final Item f_151055_ = reg("vanilla_151055", new Item(p()));
    public static final Item f_151056_ = reg("vanilla_151056", new Item(p()));
    public static final Item f_151057_ = reg("vanilla_151057", new Item(p()));
    public static final Item f_151058_ = reg("vanilla_151058", new Item(p()));
    public static final Item f_151059_ = reg("vanilla_151059", new Item(p()));
    public static final Item f_151064_ = reg("vanilla_151064", new Item(p()));
    public static final Item f_186363_ = reg("vanilla_186363", new Item(p()));
    public static final Item f_220194_ = reg("vanilla_220194", new Item(p()));
    public static final Item f_220210_ = reg("vanilla_220210", new Item(p()));
    public static final Item f_220211_ = reg("vanilla_220211", new Item(p()));
    public static final Item f_220217_ = reg("vanilla_220217", new Item(p()));
    public static final Item f_220218_ = reg("vanilla_220218", new Item(p()));
    public static final Item f_220219_ = reg("vanilla_220219", new Item(p()));
    public static final Item f_220224_ = reg("echo_shard", new Item(p()));
    public static final Item f_244640_ = reg("vanilla_244640", new Item(p()));
    public static final Item f_260451_ = reg("vanilla_260451", new Item(p()));
    public static final Item f_271133_ = reg("vanilla_271133", new Item(p()));
    public static final Item f_271327_ = reg("vanilla_271327", new Item(p()));
    public static final Item f_271356_ = reg("vanilla_271356", new Item(p()));
    public static final Item f_271471_ = reg("vanilla_271471", new Item(p()));
    public static final Item f_271478_ = reg("vanilla_271478", new Item(p()));
    public static final Item f_276468_ = reg("vanilla_276468", new Item(p()));
    public static final Item f_276594_ = reg("vanilla_276594", new Item(p()));
    public static final Item f_276672_ = reg("vanilla_276672", new Item(p()));
    public static final Item f_276698_ = reg("vanilla_276698", new Item(p()));
    public static final Item f_283830_ = reg("vanilla_283830", new Item(p()));
    public static final Item f_41836_ = reg("vanilla_41836", new Item(p()));
    public static final Item f_41867_ = reg("vanilla_41867", new Item(p()));
    public static final Item f_41868_ = reg("vanilla_41868", new Item(p()));
    public static final Item f_41906_ = reg("vanilla_41906", new Item(p()));
    public static final Item f_41907_ = reg("vanilla_41907", new Item(p()));
    public static final Item f_41908_ = reg("vanilla_41908", new Item(p()));
    /**
     * A plain Item here, not a BlockItem as in vanilla, so this item has no block to place; the
     * same holds for the diamond, emerald and netherite blocks and ancient debris below.
     */
    public static final Item f_41912_ = reg("gold_block", new Item(p()));
    public static final Item f_41949_ = reg("vanilla_41949", new Item(p()));
    public static final Item f_41950_ = reg("vanilla_41950", new Item(p()));
    public static final Item f_41951_ = reg("vanilla_41951", new Item(p()));
    public static final Item f_41959_ = reg("diamond_block", new Item(p()));
    public static final Item f_41991_ = reg("vanilla_41991", new Item(p()));
    public static final Item f_41992_ = reg("vanilla_41992", new Item(p()));
    public static final Item f_41993_ = reg("vanilla_41993", new Item(p()));
    public static final Item f_41994_ = reg("vanilla_41994", new Item(p()));
    public static final Item f_42000_ = reg("torch", new BlockItem(Blocks.f_50081_, p()).alsoForInternal(Blocks.f_50082_));
    public static final Item f_42024_ = reg("vanilla_42024", new Item(p()));
    public static final Item f_42026_ = reg("vanilla_42026", new Item(p()));
    public static final Item f_42047_ = reg("vanilla_42047", new Item(p()));
    public static final Item f_42110_ = reg("emerald_block", new Item(p()));
    public static final Item f_42158_ = reg("vanilla_42158", new Item(p()));
    public static final Item f_42279_ = reg("vanilla_42279", new Item(p()));
    public static final Item f_42340_ = reg("vanilla_42340", new Item(p()));
    public static final Item f_42354_ = reg("vanilla_42354", new Item(p()));
    public static final Item f_42355_ = reg("vanilla_42355", new Item(p()));
    public static final Item f_42363_ = reg("vanilla_42363", new Item(p()));
    public static final Item f_42364_ = reg("vanilla_42364", new Item(p()));
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, p()));
    /**
     * Shovel and pickaxe are plain TieredItems here, not vanilla's ShovelItem and PickaxeItem, so
     * neither carries the mining speed or attack modifiers those classes add in vanilla.
     */
    public static final Item f_42389_ = reg("diamond_shovel", new TieredItem(Tiers.DIAMOND, p()));
    public static final Item f_42390_ = reg("diamond_pickaxe", new TieredItem(Tiers.DIAMOND, p()));
    public static final Item f_42391_ = reg("diamond_axe", new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, p()));
    public static final Item f_42410_ = reg("apple", new Item(p().edibleInternal()));
    public static final Item f_42415_ = reg("diamond", new Item(p()));
    public static final Item f_42416_ = reg("iron_ingot", new Item(p()));
    public static final Item f_42417_ = reg("gold_ingot", new Item(p()));
    public static final Item f_42418_ = reg("netherite_ingot", new Item(p().m_41486_()));
    public static final Item f_42419_ = reg("netherite_scrap", new Item(p().m_41486_()));
    public static final Item f_42436_ = reg("golden_apple", new Item(p().edibleInternal().m_41497_(Rarity.RARE)));
    /**
     * Vanilla makes this an EnchantedGoldenAppleItem, which glints; here it is a plain Item.
     */
    public static final Item f_42437_ = reg("enchanted_golden_apple", new Item(p().edibleInternal().m_41497_(Rarity.EPIC)));
    public static final Item f_42456_ = reg("vanilla_42456", new Item(p()));
    public static final Item f_42457_ = reg("vanilla_42457", new Item(p()));
    public static final Item f_42458_ = reg("vanilla_42458", new Item(p()));
    public static final Item f_42459_ = reg("vanilla_42459", new Item(p()));
    public static final Item f_42494_ = reg("vanilla_42494", new Item(p()));
    public static final Item f_42495_ = reg("vanilla_42495", new Item(p()));
    public static final Item f_42498_ = reg("vanilla_42498", new Item(p()));
    public static final Item f_42535_ = reg("vanilla_42535", new Item(p()));
    public static final Item f_42616_ = reg("emerald", new Item(p()));
    public static final Item f_42654_ = reg("vanilla_42654", new Item(p()));
    public static final Item f_42686_ = reg("nether_star", new Item(p().m_41497_(Rarity.UNCOMMON).m_41486_()));
    /**
     * Vanilla uses EnchantedBookItem for this; here it is a plain Item.
     */
    public static final Item f_42690_ = reg("enchanted_book", new Item(p().m_41497_(Rarity.UNCOMMON).m_41487_(1)));
    public static final Item f_42712_ = reg("vanilla_42712", new Item(p()));
    public static final Item f_42713_ = reg("vanilla_42713", new Item(p()));
    public static final Item f_42714_ = reg("vanilla_42714", new Item(p()));
    public static final Item f_42715_ = reg("vanilla_42715", new Item(p()));
    public static final Item f_42716_ = reg("heart_of_the_sea", new Item(p().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42717_ = reg("vanilla_42717", new Item(p()));
    public static final Item f_42718_ = reg("vanilla_42718", new Item(p()));
    public static final Item f_42719_ = reg("vanilla_42719", new Item(p()));
    public static final Item f_42726_ = reg("vanilla_42726", new Item(p()));
    /**
     * Vanilla builds this as a ShieldItem; here it is a plain Item with the same 336 durability.
     */
    public static final Item f_42740_ = reg("shield", new Item(p().m_41503_(336)));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(p().m_41497_(Rarity.UNCOMMON).m_41487_(1)));
    public static final Item f_42754_ = reg("vanilla_42754", new Item(p()));
    public static final Item f_42767_ = reg("vanilla_42767", new Item(p()));
    public static final Item f_42768_ = reg("vanilla_42768", new Item(p()));
    public static final Item f_42769_ = reg("vanilla_42769", new Item(p()));
    public static final Item f_42770_ = reg("vanilla_42770", new Item(p()));
    public static final Item f_42771_ = reg("vanilla_42771", new Item(p()));
    public static final Item f_42772_ = reg("vanilla_42772", new Item(p()));
    public static final Item f_42773_ = reg("vanilla_42773", new Item(p()));
    public static final Item f_42774_ = reg("vanilla_42774", new Item(p()));
    public static final Item f_42775_ = reg("vanilla_42775", new Item(p()));
    public static final Item f_42776_ = reg("vanilla_42776", new Item(p()));
    public static final Item f_42777_ = reg("vanilla_42777", new Item(p()));
    public static final Item f_42778_ = reg("vanilla_42778", new Item(p()));
    public static final Item f_42780_ = reg("vanilla_42780", new Item(p()));
    public static final Item f_42781_ = reg("vanilla_42781", new Item(p()));
    public static final Item f_42783_ = reg("vanilla_42783", new Item(p()));
    public static final Item f_42784_ = reg("vanilla_42784", new Item(p()));
    public static final Item f_42785_ = reg("vanilla_42785", new Item(p()));
    public static final Item f_42786_ = reg("vanilla_42786", new Item(p()));
    public static final Item f_42790_ = reg("vanilla_42790", new Item(p()));
    public static final Item f_42791_ = reg("netherite_block", new Item(p().m_41486_()));
    public static final Item f_42792_ = reg("ancient_debris", new Item(p().m_41486_()));
    public static final Item f_42793_ = reg("vanilla_42793", new Item(p()));
    /**
     * Vanilla creates this through SmithingTemplateItem; here it is a plain Item.
     */
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = reg("netherite_upgrade_smithing_template", new Item(p()));

    static {
        // Every vanilla block defined in Blocks gets its block item, as in vanilla.
        Set<Block> noItem = Set.of(Blocks.f_50016_, Blocks.f_49990_, Blocks.f_49991_, Blocks.f_50083_, Blocks.f_50082_);
        for (Block b : Blocks.allInternal()) {
            if (noItem.contains(b) || BlockItem.byBlockInternal(b) != null) continue;
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(b);
            Registry.registerInternal(BuiltInRegistries.f_257033_, id.toString(), new BlockItem(b, p()));
        }
    }

    private static Item.Properties p() { return new Item.Properties(); }

    private static Item reg(String id, Item item) {
        return Registry.registerInternal(BuiltInRegistries.f_257033_, "minecraft:" + id, item);
    }
}
