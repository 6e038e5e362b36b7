/*
 * Registers the mod's items under the namespace belowland through one deferred register. Each
 * field holds a lazy handle whose supplier runs only when Forge fires the item registry event, so
 * none of them exists until register has been given the mod event bus. Several entries are
 * FragmentItem instances, and each is paired with a supplier for another item in this class.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.block.ModBlocks;
import com.talvelor.belowland.item.belowpack.BelowpackItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * The string given here is the namespace of every item id below, so changing it moves all
     * items to new ids.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "belowland");

    public static final RegistryObject<Item> WRITTEN_PAPER = ITEMS.register("written_paper",
            () -> new WrittenPaperItem(new Item.Properties()));

    /**
     * The registry name, not the field name, is the item's id in saved worlds, commands and asset
     * paths. Here the two differ (alissa_writtenpaper), and changing the string means saved stacks
     * no longer match this item.
     */
    public static final RegistryObject<Item> ALISSA_WRITTEN_PAPER = ITEMS.register("alissa_writtenpaper",
            () -> new AlissaWrittenPaperItem(new Item.Properties()));

    /**
     * The block is read inside the supplier, so it resolves only when items are being created,
     * after the block registry has been filled.
     */
    public static final RegistryObject<Item> DIMENSIONAL_BLOCK = ITEMS.register("dimensional_block",
            () -> new DimensionalBlockItem(ModBlocks.DIMENSIONAL_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> FLAMING_BOW = ITEMS.register("flaming_bow",
            () -> new FlamingBowItem(new Item.Properties()));

    public static final RegistryObject<Item> EYEFLARE = ITEMS.register("eyeflare",
            () -> new EyeflareItem(new Item.Properties()));

    public static final RegistryObject<Item> THIRD_JUSTICE = ITEMS.register("third_justice",
            () -> new ThirdJusticeItem(new Item.Properties()));

    public static final RegistryObject<Item> LIGHT_AMULET = ITEMS.register("light_amulet",
            () -> new LightAmuletItem(new Item.Properties()));

    public static final RegistryObject<Item> BELOWPACK = ITEMS.register("belowpack",
            () -> new BelowpackItem(new Item.Properties()));

    /**
     * The target is wrapped in a lambda rather than passed as BELOWPACK.get(). The lookup then
     * happens only when FragmentItem calls it, not while items are still being created.
     */
    public static final RegistryObject<Item> MYSTERIOUS_PACK_PIECE = ITEMS.register("mysterious_pack_piece",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.BELOWPACK.get()));

    public static final RegistryObject<Item> DECAWORKER_SPROUT = ITEMS.register("decaworker_sprout",
            () -> new DecaworkerSproutItem(new Item.Properties()));

    public static final RegistryObject<Item> INFECTED_HOOK = ITEMS.register("infected_hook",
            () -> new InfectedHookItem(new Item.Properties()));

    public static final RegistryObject<Item> CLIMBING_PICK = ITEMS.register("climbing_pick",
            () -> new ClimbingPickItem(new Item.Properties()));

    public static final RegistryObject<Item> BROKEN_TOOL_HEAD = ITEMS.register("broken_tool_head",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.CLIMBING_PICK.get()));

    public static final RegistryObject<Item> DESOLATION = ITEMS.register("desolation",
            () -> new DesolationItem(new Item.Properties()));

    public static final RegistryObject<Item> PROPHET_BLADE = ITEMS.register("prophet_blade",
            () -> new ProphetBladeItem(new Item.Properties()));

    public static final RegistryObject<Item> PROPHET_CHUNK = ITEMS.register("prophet_chunk",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.PROPHET_BLADE.get()));

    /**
     * Each fragment_of_ entry points at a different item from this class. Because the lambda reads
     * the field when called, the target may be declared above or below its fragment.
     */
    public static final RegistryObject<Item> FRAGMENT_OF_WRATH = ITEMS.register("fragment_of_wrath",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.THIRD_JUSTICE.get()));
    public static final RegistryObject<Item> FRAGMENT_OF_LIGHT = ITEMS.register("fragment_of_light",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.LIGHT_AMULET.get()));
    public static final RegistryObject<Item> FRAGMENT_OF_INFECTION = ITEMS.register("fragment_of_infection",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.INFECTED_HOOK.get()));
    public static final RegistryObject<Item> FRAGMENT_OF_AFFECTION = ITEMS.register("fragment_of_affection",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.DECAWORKER_SPROUT.get()));
    public static final RegistryObject<Item> FRAGMENT_OF_LIMINALITY = ITEMS.register("fragment_of_liminality",
            () -> new FragmentItem(new Item.Properties(), () -> ModItems.DESOLATION.get()));

    /**
     * Must run with the mod event bus before registration starts; until then every RegistryObject
     * here is empty.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
