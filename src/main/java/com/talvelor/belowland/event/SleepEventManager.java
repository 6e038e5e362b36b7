package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.util.ServerTasks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rolls for events on the player's sleep lifecycle. Two trigger moments:
 *
 * <ul>
 *   <li>{@link Trigger#ON_SLEEP_START} — rolls a short delay after
 *       {@link PlayerSleepInBedEvent}, if the player is still asleep.</li>
 *   <li>{@link Trigger#ON_WAKE_UP} — rolls when the player wakes up
 *       without the immediate-wake flag.</li>
 * </ul>
 */
public final class SleepEventManager {
	public enum Trigger {
		/** Roll shortly after the player lies down in a bed. */
		ON_SLEEP_START,
		/** Roll when the player completes their sleep and gets up. */
		ON_WAKE_UP
	}

	/** 12% chance for any sleep event to fire on each roll. */
	private static final double ANY_FIRE_CHANCE = 0.12;

	/** Ticks to wait after {@link PlayerSleepInBedEvent} before rolling. */
	private static final int SLEEP_START_DELAY_TICKS = 25;

	/** A sleep event paired with the trigger moment it should be considered for. */
	private record Entry(IEvent event, Trigger trigger) {}

	/**
	 * Plain ArrayList; registration is expected to finish before rolls iterate it.
	 */
	private static final List<Entry> SLEEP_EVENTS = new ArrayList<>();

	/** Convenience for ON_WAKE_UP events. */
	public static void register(IEvent event) {
		register(event, Trigger.ON_WAKE_UP);
	}

	/** Register an event with an explicit trigger moment. */
	public static void register(IEvent event, Trigger trigger) {
		SLEEP_EVENTS.add(new Entry(event, trigger));
		Belowland.LOGGER.info("[Belowland] Registered sleep event: {} (tier={}, trigger={})",
				event.id(), event.tier(), trigger);
	}

	/** Full list of registered events, regardless of trigger. */
	public static List<IEvent> registered() {
		return SLEEP_EVENTS.stream().map(Entry::event).toList();
	}

	@SubscribeEvent
	public void onPlayerSleep(PlayerSleepInBedEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The tick is computed from the server's current tick count, so the task runs
			// SLEEP_START_DELAY_TICKS later; the player may have left the bed by then.
			int rollTick = player.f_8924_.m_129921_() + SLEEP_START_DELAY_TICKS;
			ServerTasks.runAtTick(rollTick, () -> {
				// Skip if the player was removed or is no longer sleeping, so a brief lie-down
				// never rolls.
				if (player.m_213877_() || !player.m_5803_()) return;
				roll(player, Trigger.ON_SLEEP_START);
			});
		}
	}

	@SubscribeEvent
	public void onPlayerWake(PlayerWakeUpEvent event) {
		// Immediate wake-ups don't roll the wake-up trigger.
		if (event.wakeImmediately()) return;
		if (event.getEntity() instanceof ServerPlayer player) {
			// Defer one tick before rolling.
			int nextTick = player.f_8924_.m_129921_() + 1;
			player.f_8924_.m_6937_(new TickTask(nextTick, () -> {
				if (player.m_213877_()) return;
				roll(player, Trigger.ON_WAKE_UP);
			}));
		}
	}

	private void roll(ServerPlayer player, Trigger trigger) {
		ServerLevel level = player.m_284548_();
		Phase phase = EventManager.currentPhase(level);
		RandomSource rng = RandomSource.m_216327_();

		// Global gate: just 12% of all rolls even consider firing something.
		if (rng.m_188500_() >= ANY_FIRE_CHANCE) return;

		// Filter by trigger moment, phase, and per-event player condition.
		List<IEvent> eligible = new ArrayList<>();
		// Iterates in registration order, which also fixes the order used by the weighted pick
		// below.
		for (Entry entry : SLEEP_EVENTS) {
			if (entry.trigger != trigger) continue;
			IEvent e = entry.event;
			if (!phase.allows(e.tier())) continue;
			if (!e.canFireFor(player)) continue;
			eligible.add(e);
		}

		if (eligible.isEmpty()) {
			Belowland.LOGGER.debug("[Belowland] Sleep roll ({}) hit but no eligible events.", trigger);
			return;
		}

		// Weighted pick.
		double total = 0;
		// Weights below 1 count as 1, so every eligible event keeps a chance and the total is
		// never zero.
		for (IEvent e : eligible) total += Math.max(1, e.weight());
		// Example: weights 12 and 5 give total 17; pickAt in [0,12) picks the first, [12,17) the
		// second.
		double pickAt = rng.m_188500_() * total;
		double cum = 0;
		IEvent chosen = null;
		for (IEvent e : eligible) {
			cum += Math.max(1, e.weight());
			if (pickAt < cum) { chosen = e; break; }
		}
		// Guards against floating-point rounding leaving pickAt at or above the final cumulative
		// sum.
		if (chosen == null) chosen = eligible.get(eligible.size() - 1);

		Belowland.LOGGER.info("[Belowland] Firing sleep event '{}' ({}) for {}",
				chosen.id(), trigger, player.m_7755_().getString());
		// A false result only logs; the roll is not retried with another event.
		if (!chosen.fireFor(player)) {
			Belowland.LOGGER.debug("[Belowland] Sleep event '{}' declined.", chosen.id());
		}
	}
}
