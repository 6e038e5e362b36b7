package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Places signs with unsettling messages on the grass around a player who is
 * near one of their confirmed houses.
 *
 * <p>The fired event picks random message templates and places up to two
 * oak signs on grass spots in a 4-14-block ring around the player. If no
 * grass spot is found, the event logs and does nothing.</p>
 */
public class HouseSignsEvent implements IEvent {

    /** How far away the player's confirmed house may be. */
    private static final int HOUSE_RANGE = 48;

    /** Max horizontal distance from the player to look for candidate spots. */
    private static final int SEARCH_RADIUS = 14;

    /** Inner exclusion ring so signs don't land directly on the player. */
    private static final int MIN_DISTANCE_SQ = 16; // 4^2
    /**
     * The ring test compares squared distances, so this is 14 * 14 = 196 and spots exactly 14
     * blocks out are still included.
     */
    private static final int MAX_DISTANCE_SQ = SEARCH_RADIUS * SEARCH_RADIUS;
    /**
     * Not read anywhere in this class; the column height check below uses its own limit of 12.
     */
    private static final int VERTICAL_RANGE = 5;
    /** Two signs per instance. */
    private static final int SIGNS_PER_FIRE = 2;

    /** Stock messages, four lines each. */
    private static final String[][] MESSAGES = {
        { "dude wth?", "i dont remember", "making this", "house??" },
        { "can someone place a", "sign here so i know", "you live here?", "" },
        { "I like your house.", "", "", "" },
        { "brb gonna raid", "this after", "dinner", "" },
        { "", "Here I am.", "", "" },
        { "SPOOKY!!", "THE MOST FUN CLUB AWAITS YOU!", "GO DOWN ON THE STAIRS!", "FIND US!" },
        { "", "Don't be afraid.", "I want you to join them.", "" },
    };

    @Override
    public String id() {
        return "housesigns";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 3;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Survival or adventure only.
        if (player.m_7500_() || player.m_5833_()) return false;
        // Only fires near one of the player's confirmed houses.
        HouseRegion nearest = HouseTracker.findNearestConfirmedHouse(
            player.m_20148_(), player.m_20183_(), HOUSE_RANGE);
        return nearest != null;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Seeded once from the player's random source, so the spot shuffle, the message shuffle
        // and the sign rotations of one firing all come from one sequence.
        Random rng = new Random(player.m_217043_().m_188505_());

        List<BlockPos> spots = findGrassSpots(level, player.m_20183_());
        if (spots.isEmpty()) {
            Belowland.LOGGER.info("[Belowland] housesigns: no grass within {}-{} blocks of {} at {}.",
                (int) Math.sqrt(MIN_DISTANCE_SQ), SEARCH_RADIUS,
                player.m_7755_().getString(), player.m_20183_().m_123344_());
            return;
        }
        // Shuffling the spots keeps signs off the scan's first corner (most negative dx and dz),
        // which would otherwise win every time.
        java.util.Collections.shuffle(spots, rng);

        // Indices are drawn from a shuffled pool instead of being rolled per sign, so the two
        // signs of one firing never share a message.
        List<Integer> msgPool = new java.util.ArrayList<>();
        for (int i = 0; i < MESSAGES.length; i++) msgPool.add(i);
        java.util.Collections.shuffle(msgPool, rng);

        int placed = 0;
        for (BlockPos pos : spots) {
            if (placed >= SIGNS_PER_FIRE) break;
            // Indexed by the placed count, not the loop counter, so a failed placement keeps the
            // same message for the next spot. This needs SIGNS_PER_FIRE to be at most
            // MESSAGES.length (2 <= 7) or the lookup runs past the pool.
            String[] lines = MESSAGES[msgPool.get(placed)];
            // A standing sign's rotation property takes 16 values, 0 to 15, and nextInt(16)
            // returns exactly that range.
            if (placeSign(level, pos, lines, rng.nextInt(16))) {
                placed++;
            }
        }

        Belowland.LOGGER.info("[Belowland] housesigns: placed {} sign(s) near {}.",
            placed, player.m_7755_().getString());
    }

    /** Scans a ring around {@code center} for grass columns with free space on top. */
    private List<BlockPos> findGrassSpots(ServerLevel level, BlockPos center) {
        List<BlockPos> out = new java.util.ArrayList<>();
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                int distSq = dx * dx + dz * dz;
                // Keeps spots with squared distance from 16 to 196, a ring 4 to 14 blocks out. At
                // dx=3, dz=3 the value is 18, so that spot is kept even though it sits only about
                // 4.2 blocks away.
                if (distSq < MIN_DISTANCE_SQ || distSq > MAX_DISTANCE_SQ) continue;
                int x = center.m_123341_() + dx;
                int z = center.m_123343_() + dz;

                // Take the top of the column and skip it if it is more than
                // 12 blocks above or below the player.
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // The heightmap gives the first free Y above the column, so the block below it
                // (top - 1) is the surface block that is tested for grass.
                if (Math.abs(top - (center.m_123342_())) > 12) continue; // too tall/below
                BlockPos ground = new BlockPos(x, top - 1, z);
                if (!level.m_8055_(ground).m_60713_(Blocks.f_50440_)) continue;

                BlockPos signPos = ground.m_7494_();
                BlockState here = level.m_8055_(signPos);
                // The spot is accepted when it is air or a replaceable block such as tall grass,
                // and setBlock later overwrites whatever is there.
                if (!here.m_60795_() && !here.m_247087_()) continue;
                out.add(signPos);
            }
        }
        return out;
    }

    /** Places a sign at {@code pos} and fills its text. Returns true on success. */
    private boolean placeSign(ServerLevel level, BlockPos pos, String[] lines, int rotation) {
        BlockState signState = Blocks.f_50095_.m_49966_()
            .m_61124_(BlockStateProperties.f_61390_, rotation);
        // Flag 3 updates neighbours and sends the change to clients. A refused placement returns
        // false, and the caller then tries the next spot.
        if (!level.m_7731_(pos, signState, 3)) return false;

        // The block entity only exists after the block is set, so the text cannot be written
        // before placement.
        if (level.m_7702_(pos) instanceof SignBlockEntity sign) {
            // Build front text.
            SignText text = sign.m_277142_();
            // Sign text holds four lines. Shorter arrays leave the remaining lines at their
            // defaults, and longer arrays are cut off after four.
            for (int i = 0; i < 4 && i < lines.length; i++) {
                text = text.m_276913_(i, Component.m_237113_(lines[i]));
            }
            sign.m_276956_(text, true); // front lines; back lines stay default
            // Marking the entity changed gets the text saved. The block update on the next line
            // resends it so clients show the new lines.
            sign.m_6596_();
            level.m_7260_(pos, signState, signState, 3);
            return true;
        }
        return false;
    }
}
