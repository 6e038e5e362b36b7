package com.talvelor.belowland.dimension.liminal;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** The reward spire: a baked structure piece stamped column by column, whose chest is
    filled with seeded loot. */
public final class RewardSpire {

    /**
     * Loaded lazily once; piece() is synchronized so concurrent chunk workers bake it only once.
     */
    private static BakedPiece piece;

    private RewardSpire() {}

    public static synchronized BakedPiece piece() {
        if (piece == null) piece = BakedPiece.load("liminal_ways_reward");
        return piece;
    }

    /** Stamps one column of the spire at world (wx, wz); {@code rx, rz} index the baked piece.
        {@code baseY} is the world y of the piece's bottom layer. */
    public static void stampColumn(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos,
                                   BakedPiece reward, int rx, int rz, int baseY, long lootSeed) {
        for (int y = 0; y < reward.sy; y++) {
            BlockState state = reward.state(rx, y, rz);
            // Air cells are skipped, so whatever the column already holds shows through there.
            if (state.m_60795_()) continue;
            pos.m_122178_(wx, baseY + y, wz);
            chunk.m_6978_(pos, state, false);
            CompoundTag nbt = reward.entityNbt(rx, y, rz);
            if (nbt != null) {
                // Copied before editing, because the baked NBT is shared by every spire and every
                // column.
                CompoundTag tag = nbt.m_6426_();
                // Only chest cells get loot; other block entities keep their template NBT.
                if (state.m_60713_(Blocks.f_50087_)) fillChest(tag, lootSeed);
                // The position tags are overwritten with world coordinates; template-local ones
                // would place the entity in the wrong spot.
                tag.m_128405_("x", wx);
                tag.m_128405_("y", baseY + y);
                tag.m_128405_("z", wz);
                chunk.m_5604_(tag); // block entity at its world position
            }
        }
    }

    /** The chest's loot: netherite scraps, one netherite ingot, one upgrade template, a pile
        of diamonds, and either a climbing pick or mysterious pack pieces. Rolled from the
        given seed, so it is deterministic per spire; each stack gets a distinct slot. */
    private static void fillChest(CompoundTag tag, long seed) {
        // The same seed always gives the same counts, slots and item choice.
        RandomSource rng = RandomSource.m_216335_(seed);
        // Each step continues with chance 0.1, so 5 or more scraps comes up only one time in ten.
        int scraps = 4; while (scraps < 10 && rng.m_188501_() < 0.10f) scraps++; // usually 4, at most 10
        // Starts at 12 and stops the first time a roll fails, so it is capped at 30.
        int diamonds = 12; while (diamonds < 30 && rng.m_188501_() < 0.5f) diamonds++;
        // The pack-piece count is still rolled when the pick is chosen, so the slot draws that
        // follow stay in step for a given seed.
        boolean pick = rng.m_188499_();
        int packPieces = 1; while (packPieces < 3 && rng.m_188501_() < 0.5f) packPieces++;

        int[] slots = new int[5]; // five distinct slots, redrawing on collision
        for (int i = 0; i < slots.length; i++) {
            int s;
            boolean taken;
            do {
                // Slots 0 to 26 are the 27 slots of a single chest.
                s = rng.m_188503_(27);
                taken = false;
                for (int j = 0; j < i; j++) taken |= slots[j] == s;
            } while (taken);
            slots[i] = s;
        }
        ListTag items = new ListTag();
        items.add(stackTag(slots[0], "minecraft:netherite_scrap", scraps));
        items.add(stackTag(slots[1], "minecraft:netherite_ingot", 1));
        items.add(stackTag(slots[2], "minecraft:netherite_upgrade_smithing_template", 1));
        items.add(stackTag(slots[3], "minecraft:diamond", diamonds));
        items.add(pick
            ? stackTag(slots[4], "belowland:climbing_pick", 1)
            : stackTag(slots[4], "belowland:mysterious_pack_piece", packPieces));
        tag.m_128365_("Items", items);
    }

    private static CompoundTag stackTag(int slot, String id, int count) {
        CompoundTag item = new CompoundTag();
        // Count is a byte; every count here is 30 or less.
        item.m_128344_("Slot", (byte) slot);
        item.m_128359_("id", id);
        item.m_128344_("Count", (byte) count);
        return item;
    }
}
