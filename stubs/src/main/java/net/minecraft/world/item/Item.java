// Stand-in for Minecraft 1.20.1: Item, only the members Belowland calls (plus Forge's IForgeItem hooks the mod overrides).
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;

public class Item implements ItemLike {
    protected static final java.util.UUID f_41374_ = java.util.UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final java.util.UUID f_41375_ = java.util.UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    private final boolean edible;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.rarity = p.rarity;
        this.fireResistant = p.fireResistant;
        this.edible = p.edible;
    }

    @Override
    public Item m_5456_() { return this; }

    /** Host-internal: registry id, or null before registration. */
    public ResourceLocation idInternal() { return BuiltInRegistries.f_257033_.m_7981_(this); }

    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }
    public boolean m_41475_() { return fireResistant; }
    public boolean m_41472_() { return edible; }

    public String m_5524_() {
        ResourceLocation id = idInternal();
        // Minecraft also turns each '/' in the path into '.', but this stub keeps it.
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /** Rarity, raised to RARE for enchanted common/uncommon stacks. */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        // An enchanted RARE item stays RARE here, whereas Minecraft raises it to EPIC.
        return rarity == Rarity.COMMON || rarity == Rarity.UNCOMMON ? Rarity.RARE : rarity;
    }

    /** An edible item starts being eaten; anything else does nothing. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Unlike Minecraft, eating starts even when the player is not hungry.
        if (!edible) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Eating done: one item is used up (no food values are modelled). */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (edible && !(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}

    /**
     * Food always takes 32 ticks here, whereas Minecraft gives fast foods 16.
     */
    public int m_8105_(ItemStack stack) { return edible ? 32 : 0; }

    public UseAnim m_6164_(ItemStack stack) { return edible ? UseAnim.EAT : UseAnim.NONE; }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }

    public boolean m_6832_(ItemStack toRepair, ItemStack repair) { return false; }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    // Forge IForgeItem hooks (plain defaults).
    public int getBurnTime(ItemStack stack, RecipeType<?> recipeType) { return -1; }

    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }

    /**
     * Minecraft with Forge picks the slot from the item, such as armour or a shield, but here it
     * is only MAINHAND unless a subclass overrides this.
     */
    public boolean canEquip(ItemStack stack, EquipmentSlot slot, Entity entity) { return slot == EquipmentSlot.MAINHAND; }

    /**
     * Minecraft prints only the id's path, but this stub prints the whole id, or "null" when the
     * item is unregistered.
     */
    @Override
    public String toString() { return String.valueOf(idInternal()); }

    /** Item settings, kept and read by Item. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        boolean edible;

        /**
         * Unlike Minecraft, there is no exception when the item already has durability.
         */
        public Properties m_41487_(int n) { this.maxStackSize = n; return this; }
        public Properties m_41503_(int d) { this.maxDamage = d; this.maxStackSize = 1; return this; }
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        public Properties m_41497_(Rarity r) { this.rarity = r; return this; }
        public Properties m_41486_() { this.fireResistant = true; return this; }
        /** Host-internal: a food item (vanilla's FoodProperties are not modelled). */
        public Properties edibleInternal() { this.edible = true; return this; }
    }
}
