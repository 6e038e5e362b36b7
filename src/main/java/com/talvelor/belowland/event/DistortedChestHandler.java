/*
 * Makes chests act as mimics while a dormant Distorted lies within 2.5 blocks of them. Both
 * handlers build the same box around the chest and look for a Distorted in the DORMANT state. A
 * right-click on such a chest is cancelled and wakes one Distorted. Breaking such a chest is
 * cancelled and plays a quiet sound. Once no Distorted nearby is dormant, the chest behaves as
 * normal.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.DistortedEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mimic-chest interactions: right-clicking a chest next to a dormant Distorted
 * makes it come out; breaking such a chest is blocked while it lies dormant.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DistortedChestHandler {

	private DistortedChestHandler() {}

	private static final double RADIUS = 2.5;

	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		Level level = event.getLevel();
		// On the client this returns early, so the entity search and the wake-up run only on the
		// server.
		if (level.f_46443_) return;
		if (!(level.m_8055_(event.getPos()).m_60734_() instanceof ChestBlock)) return;

		// The chest's unit box grows by 2.5 on every side, giving a 6-block span on each axis.
		AABB box = new AABB(event.getPos()).m_82400_(RADIUS);
		List<DistortedEntity> dormant = level.m_6443_(DistortedEntity.class, box,
				d -> d.getState() == DistortedEntity.State.DORMANT);
		if (dormant.isEmpty()) return;

		// The click is cancelled for both hands, so the off-hand pass cannot open the chest
		// either.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);

		// Only the main-hand pass wakes a Distorted, so one click triggers it once.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;

		// trigger just once (MAIN_HAND pass)
		dormant.get(0).triggerComingOut(event.getEntity());
	}

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		BlockPos pos = event.getPos();
		if (!(level.m_8055_(pos).m_60734_() instanceof ChestBlock)) return;

		AABB box = new AABB(pos).m_82400_(RADIUS);
		// The test matches the right-click handler's, so a Distorted that has already come out no
		// longer protects the chest.
		boolean infected = !level.m_6443_(DistortedEntity.class, box,
				d -> d.getState() == DistortedEntity.State.DORMANT).isEmpty();
		if (!infected) return;

		event.setCanceled(true);
		// A volume and pitch of 0.3 give a soft, low sound.
		level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.3f, 0.3f);
	}
}
