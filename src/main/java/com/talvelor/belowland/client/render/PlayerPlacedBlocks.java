/*
 * Client-side set of block positions, cleared on logout, that can be filled one at a time or from
 * packed longs. Single adds and removes that change the set mark that block for re-meshing, but
 * only once phase 3 has been reached. Bulk loads through addPacked never re-mesh.
 */
package com.talvelor.belowland.client.render;

import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.event.Phase;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class PlayerPlacedBlocks {
    private static final Set<BlockPos> PLACED = ConcurrentHashMap.newKeySet();
    private PlayerPlacedBlocks() {}
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }
    public static void add(BlockPos pos) {
        // No re-mesh happens when the position was already present.
        if (PLACED.add(pos.m_7949_())) rebake(pos);
    }
    public static void remove(BlockPos pos) {
        if (PLACED.remove(pos)) rebake(pos);
    }
    public static boolean isPlaced(BlockPos pos) {
        return PLACED.contains(pos);
    }
    public static void clear() {
        PLACED.clear();
    }
    public static void addPacked(long[] packed, boolean reset) {
        // With reset false, the packed positions are added to the existing ones.
        if (reset) PLACED.clear();
        for (long l : packed) PLACED.add(BlockPos.m_122022_(l));
    }
    // Re-mesh the block only once phase 3 is reached.
    private static void rebake(BlockPos pos) {
        if (!ClientPhaseState.atLeast(Phase.PHASE_3)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A box from the block to itself marks just that one block's area dirty.
        mc.f_91060_.m_109494_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
