/*
 * Records one-time fragment claims as boolean flags in a player's persistent data, nested under
 * "PlayerPersisted" and then ROOT. claim checks the flag, sets it, then gives the fragment, while
 * hasClaimed only reads and creates nothing.
 */
package com.talvelor.belowland.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FragmentClaims {

    public static final String WRATH = "wrath";
    public static final String LIGHT = "light";
    public static final String INFECTION = "infection";
    public static final String AFFECTION = "affection";
    public static final String LIMINALITY = "liminality";

    private static final String ROOT = "belowland_fragment_claims";

    private FragmentClaims() {
    }

    public static boolean hasClaimed(Player player, String key) {
        return player.getPersistentData()
                .m_128469_("PlayerPersisted")
                .m_128469_(ROOT)
                .m_128471_(key);
    }

    /**
     * Returns false and gives nothing if the key is already set. Otherwise it marks the key first,
     * then hands over one fragment, dropping it near the player when the inventory cannot take it.
     */
    public static boolean claim(ServerPlayer player, String key, Item fragment) {
        if (hasClaimed(player, key)) {
            return false;
        }
        claims(player).m_128379_(key, true);
        ItemStack stack = new ItemStack(fragment);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        return true;
    }

    /**
     * Both levels are put back even when they already exist, so a newly created compound is
     * attached to the player data before the caller writes into it.
     */
    private static CompoundTag claims(Player player) {
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128425_("PlayerPersisted", 10)
                ? data.m_128469_("PlayerPersisted")
                : new CompoundTag();
        data.m_128365_("PlayerPersisted", persisted);
        CompoundTag claimed = persisted.m_128425_(ROOT, 10)
                ? persisted.m_128469_(ROOT)
                : new CompoundTag();
        persisted.m_128365_(ROOT, claimed);
        return claimed;
    }
}
