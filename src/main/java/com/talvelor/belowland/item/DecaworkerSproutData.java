package com.talvelor.belowland.item;

import com.talvelor.belowland.dimension.ModDimensions;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Static helpers for the Decaworker Sprout's persistent state, stored in a
 * dedicated {@code player.getPersistentData().getCompound("BelowlandDecaworker")}
 * subtree so any copy of the carrier item for the same player mirrors the
 * same state.
 */
public final class DecaworkerSproutData {
    private static final String ROOT      = "BelowlandDecaworker";
    private static final String DEPLOYED  = "Deployed";
    private static final String STAMINA   = "Stamina";
    private static final String ENTITY    = "EntityUUID";
    private static final String DEPLOY_AT = "DeployAtTick";
    /** Set while the player is owed a sprout back. */
    private static final String OWED      = "Owed";

    public static final float STAMINA_MAX = 200f;

    private DecaworkerSproutData() {}

    private static CompoundTag root(Player player) {
        CompoundTag persisted = player.getPersistentData();
        // Type 10 is a compound tag; a missing or wrongly typed entry is replaced with an empty
        // compound, so every getter can assume the subtree exists.
        if (!persisted.m_128425_(ROOT, 10)) {
            persisted.m_128365_(ROOT, new CompoundTag());
        }
        return persisted.m_128469_(ROOT);
    }

    public static boolean isDeployed(Player player) {
        return root(player).m_128471_(DEPLOYED);
    }

    public static void setDeployed(Player player, boolean value, float stamina) {
        CompoundTag root = root(player);
        root.m_128379_(DEPLOYED, value);
        root.m_128350_(STAMINA, stamina);
        if (!value) {
            // Undeploying also forgets the entity UUID, so a stale id is never looked up after
            // recall.
            root.m_128473_(ENTITY);
        }
    }

    public static float getStamina(Player player) {
        CompoundTag root = root(player);
        // A player who has never stored stamina reads as full rather than zero.
        return root.m_128441_(STAMINA) ? root.m_128457_(STAMINA) : STAMINA_MAX;
    }

    public static void setEntity(Player player, UUID uuid) {
        root(player).m_128362_(ENTITY, uuid);
    }

    public static Optional<UUID> getEntity(Player player) {
        CompoundTag root = root(player);
        // Checks for a stored UUID before reading, so an absent id gives empty instead of a
        // made-up value.
        return root.m_128403_(ENTITY) ? Optional.of(root.m_128342_(ENTITY)) : Optional.empty();
    }

    /** Stored deploy game time; 0 when unset. */
    public static long getDeployAtTick(Player player) {
        // A missing entry reads as 0, so callers cannot tell unset from a real tick of 0.
        return root(player).m_128454_(DEPLOY_AT);
    }

    public static void setDeployAtTick(Player player, long tick) {
        root(player).m_128356_(DEPLOY_AT, tick);
    }

    public static void clearDeployAtTick(Player player) {
        root(player).m_128473_(DEPLOY_AT);
    }

    /** Whether this player is owed a sprout. */
    public static boolean isOwed(Player player) {
        return root(player).m_128471_(OWED);
    }

    public static void setOwed(Player player, boolean owed) {
        root(player).m_128379_(OWED, owed);
    }

    /** Copy ROOT subtree from {@code oldP} to {@code newP}, if present. */
    public static void copy(Player oldP, Player newP) {
        CompoundTag src = oldP.getPersistentData();
        if (src.m_128425_(ROOT, 10)) {
            // The subtree is deep-copied so the new player does not share tag objects with the old
            // one; with no subtree the new player keeps whatever it already had.
            newP.getPersistentData().m_128365_(ROOT, src.m_128469_(ROOT).m_6426_());
        }
    }

    /** A new sprout stack. */
    public static ItemStack newStack() {
        return new ItemStack(ModItems.DECAWORKER_SPROUT.get());
    }

    /**
     * Allowed sprout-carry dimensions: any dimension in the Minecraft
     * namespace, any of our liminal space dimensions, or the Belowland
     * dimension.
     */
    public static boolean isAllowedDimension(ResourceKey<Level> dim) {
        if (dim == null) return false;
        ResourceLocation id = dim.m_135782_();
        // Any vanilla-namespace dimension passes, including ones added by data packs under that
        // namespace.
        if (id.m_135827_().equals("minecraft")) return true;
        if (ModDimensions.isLiminalDimension(dim))  return true;
        if (ModDimensions.BELOWLAND_DIM.equals(dim)) return true;
        return false;
    }
}
