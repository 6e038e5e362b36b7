package com.talvelor.belowland.item;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CDecaworkerStatePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side lifecycle of the deployed Decaworker: the glide input, the timed deploy, the state push
 * to the owner, despawn on death, dimension change and logout, and cancelling fall damage while gliding.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class DecaworkerSproutHandler {

    private DecaworkerSproutHandler() {
    }

    /** Server-side glide state, cleared on death, dimension change and logout. */
    private static final Set<UUID> GLIDING = ConcurrentHashMap.newKeySet();
    /**
     * Set while the glide input asks to rise. Only ever holds ids that are also in GLIDING,
     * because both are cleared together in every path that removes a glide.
     */
    private static final Set<UUID> RISING = ConcurrentHashMap.newKeySet();

    /** Apply the forwarded glide input; on release, recall the deployed moth or hand the sprout back directly. */
    public static void setGlideInput(ServerPlayer player, boolean gliding, boolean rising) {
        UUID id = player.m_20148_();
        boolean deployed = DecaworkerSproutData.isDeployed(player);
        // Read before GLIDING changes, so the grab sounds play only on the first tick of a glide
        // and the dismiss only follows a real glide.
        boolean wasGliding = GLIDING.contains(id);

        if (gliding && deployed) {
            GLIDING.add(id);
            if (!wasGliding) {
                playAt(player, ModSounds.DECAWORKER_GRAB.get(), 1.0f);
                playAt(player, ModSounds.randomTalk(player.m_217043_()), 0.9f);
            }
            // The deployed check repeats the enclosing condition, so rising is dropped whenever
            // gliding stops.
            if (rising && deployed) RISING.add(id); else RISING.remove(id);
        } else {
            GLIDING.remove(id);
            RISING.remove(id);
            // Dismiss. Prefer the moth's own recall; only if the moth is already gone do we
            // despawn it directly here and return the sprout.
            if (wasGliding && deployed) {
                playAt(player, ModSounds.DECAWORKER_DISMISS.get(), 1.0f);
                DecaworkerSproutEntity moth = findMoth(player.f_8924_,
                        DecaworkerSproutData.getEntity(player).orElse(null));
                if (moth != null) {
                    moth.recallToOwner();
                } else {
                    // The stored stamina is kept as it is, because there is no live moth to read a
                    // newer value from.
                    DecaworkerSproutData.setDeployed(player, false, DecaworkerSproutData.getStamina(player));
                    giveBack(player);
                }
            }
        }
    }

    /** Plays a sound at the player's position. */
    private static void playAt(ServerPlayer p, SoundEvent sound, float volume) {
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), sound,
                SoundSource.NEUTRAL, volume, 1.0f);
    }

    /** Whether this player is currently gliding. */
    public static boolean isGliding(UUID id) { return GLIDING.contains(id); }
    public static boolean isRising(UUID id) { return RISING.contains(id); }

    private static void clearGlide(UUID id) { GLIDING.remove(id); RISING.remove(id); }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player's own tick, and only on the server side.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        // No fall distance builds up while gliding.
        if (GLIDING.contains(sp.m_20148_())) sp.m_183634_();

        // Summon once the armed deploy tick is reached.
        long deployAt = DecaworkerSproutData.getDeployAtTick(sp);
        // A deploy tick of 0 or below means none is armed. Game time is compared with >=, so a
        // skipped tick still triggers the deploy.
        if (deployAt > 0 && sp.m_9236_().m_46467_() >= deployAt) {
            deploy(sp);
        }

        // Push deployed state and stamina to the owner only when they change.
        boolean deployed = DecaworkerSproutData.isDeployed(sp);
        float fraction = 1.0f;
        if (deployed) {
            DecaworkerSproutEntity moth = findMoth(sp.f_8924_,
                    DecaworkerSproutData.getEntity(sp).orElse(null));
            // When the moth cannot be found, the fraction falls back to stored stamina over 200.
            // For example, 150 stamina gives 0.75.
            fraction = moth != null ? moth.getStaminaFraction()
                    : DecaworkerSproutData.getStamina(sp) / 200.0f;
        }
        UUID id = sp.m_20148_();
        Boolean lastDep = LAST_DEPLOYED.get(id);
        Float lastFrac = LAST_FRACTION.get(id);
        // On the first tick for a player, a state is sent only if they are deployed, since the
        // client presumably starts out undeployed. While deployed, stamina changes smaller than
        // 0.005 are not sent unless they cross zero. lastFrac is never null once lastDep is set,
        // because both are put together.
        boolean changed = lastDep == null ? deployed
                : lastDep != deployed
                || (deployed && Math.abs(lastFrac - fraction) >= 0.005f)
                // or when stamina crosses zero
                || (deployed && (fraction <= 0.0f) != (lastFrac <= 0.0f));
        if (changed) {
            ModNetworking.sendToPlayer(sp, new S2CDecaworkerStatePacket(deployed, fraction));
        }
        // Stored every tick, even when nothing was sent, so the next comparison is against this
        // tick's value.
        LAST_DEPLOYED.put(id, deployed);
        LAST_FRACTION.put(id, fraction);
    }

    private static void deploy(ServerPlayer sp) {
        // Clear the flag FIRST so a refused dimension can't retry every tick.
        DecaworkerSproutData.clearDeployAtTick(sp);
        // A refused dimension just drops the deploy. No sprout is consumed and nothing is sent
        // back.
        if (!DecaworkerSproutData.isAllowedDimension(sp.m_9236_().m_46472_())) return;
        // The sprout must still be in the inventory to be consumed.
        if (!hasSprout(sp)) return;

        ServerLevel level = sp.m_284548_();
        DecaworkerSproutEntity moth = ModEntities.DECAWORKER_SPROUT.get().m_20615_(level);
        if (moth == null) return;

        // Spawn just above the player, facing their way.
        Vec3 pos = sp.m_20182_().m_82520_(0, 2.2, 0);
        moth.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, sp.m_146908_(), 0);
        moth.setOwner(sp.m_20148_());
        moth.setStamina(DecaworkerSproutData.getStamina(sp)); // resume from where it left off
        // The moth is added to the world before the data is marked deployed. If it were the other
        // way round, the next tick's findMoth would be looking up a UUID that is not in the world
        // yet.
        level.m_7967_(moth);

        // The stamina is read back from the moth, so any clamping done by setStamina is what gets
        // stored.
        DecaworkerSproutData.setDeployed(sp, true, moth.getStamina());
        DecaworkerSproutData.setEntity(sp, moth.m_20148_());

        // Consume one sprout so the item disappears while deployed.
        removeOneSprout(sp);
    }

    // --- tracked deployed state ---------------------------------------------------------------
    /**
     * Last deployed flag / stamina fraction sent to each player. {@link #onPlayerTick} sends a new
     * state only when these change. Cleared on logout so a reconnect re-pushes.
     */
    private static final Map<UUID, Boolean> LAST_DEPLOYED = new HashMap<>();
    /**
     * These are plain HashMaps, unlike the concurrent glide sets, so they must only be touched
     * from the server thread.
     */
    private static final Map<UUID, Float> LAST_FRACTION = new HashMap<>();

    // --- despawn on death / dimension change / logout ------------------------------------------

    /**
     * Owner death: the deployed Decaworker is removed and any sprouts in the inventory are deleted.
     * If either was the case, the sprout is marked as {@link DecaworkerSproutData#isOwed owed} so it
     * comes back on respawn.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // Runs at HIGHEST priority, so a handler that cancels the death later still lets this
        // cleanup happen. Only a death already cancelled before this point is skipped.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;

        boolean deployed = DecaworkerSproutData.isDeployed(p);
        float stamina = DecaworkerSproutData.getStamina(p);
        DecaworkerSproutEntity moth = findMoth(
                p.f_8924_, DecaworkerSproutData.getEntity(p).orElse(null));
        // The moth is looked up even when the data says it is not deployed, so a stray moth found
        // by the stored UUID is still removed.
        if (moth != null) { // capture its stamina before it's removed
            stamina = moth.getStamina();
            moth.m_146870_();
        }

        // Destroy any sprouts in the inventory at the death moment.
        boolean hadInInventory = removeAllSprouts(p);

        // Mark the sprout as owed so it is returned on respawn.
        if (deployed || hadInInventory || moth != null) {
            // Marking the sprout as owed, rather than giving it back now, keeps it out of the
            // death drops. onClone returns it.
            DecaworkerSproutData.setDeployed(p, false, stamina);
            DecaworkerSproutData.setOwed(p, true);
        }

        // Cancel any pending deploy so it can't summon a moth mid-death.
        DecaworkerSproutData.clearDeployAtTick(p);
        clearGlide(p.m_20148_());
    }

    /** Copies the sprout data to the respawned player and gives back an owed sprout. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onClone(PlayerEvent.Clone event) {
        // Runs at LOW priority, so other Clone handlers have already run. The copy happens before
        // the owed check so the new player carries the flag.
        DecaworkerSproutData.copy(event.getOriginal(), event.getEntity());
        if (DecaworkerSproutData.isOwed(event.getEntity())) {
            // A full inventory drops the owed sprout at the player's feet.
            giveBack(event.getEntity());
            DecaworkerSproutData.setOwed(event.getEntity(), false);
        }
    }

    /** Despawn on any dimension change. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // A pending deploy tick is not cleared here. It is checked against the new dimension when
        // it fires.
        if (!DecaworkerSproutData.isDeployed(p)) return;

        float stamina = DecaworkerSproutData.getStamina(p);
        DecaworkerSproutEntity moth = findMoth(
                p.f_8924_, DecaworkerSproutData.getEntity(p).orElse(null));
        if (moth != null) {
            stamina = moth.getStamina(); // keep its exact charge for when it's summoned again
            moth.m_146870_();
        }
        DecaworkerSproutData.setDeployed(p, false, stamina);
        giveBack(p); // bring the sprout back
        clearGlide(p.m_20148_());
    }

    /** Despawn the summoned Decaworker on disconnect so no orphaned entity lingers in the world; keep its stamina. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (DecaworkerSproutData.isDeployed(p)) {
            float stamina = DecaworkerSproutData.getStamina(p);
            DecaworkerSproutEntity moth = findMoth(
                    p.f_8924_, DecaworkerSproutData.getEntity(p).orElse(null));
            if (moth != null) {
                stamina = moth.getStamina();
                moth.m_146870_();
            }
            DecaworkerSproutData.setDeployed(p, false, stamina);
            giveBack(p);
        }
        // Cleared whether or not the player was deployed.
        DecaworkerSproutData.clearDeployAtTick(p); // a player logging out mid-summon must not be summoned on rejoin
        UUID lid = p.m_20148_();
        LAST_DEPLOYED.remove(lid); // reset change-detection so a rejoin pushes a fresh state
        LAST_FRACTION.remove(lid);
        clearGlide(lid);
    }

    // --- fall-damage immunity while gliding ----------------------------------------------------
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && GLIDING.contains(p.m_20148_())) {
            event.setCanceled(true);
        }
    }

    // --- a chirp after eating while deployed ----------------------------------------------------
    /** A chirp when a player with a deployed Decaworker finishes eating food. */
    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!DecaworkerSproutData.isDeployed(p)) return; // no deployed Decaworker
        if (!event.getItem().m_41614_()) return; // only actual food
        playAt(p, ModSounds.randomTalk(p.m_217043_()), 0.8f);
    }

    // --- helpers ---------------------------------------------------------------------------------
    private static void giveBack(Player p) {
        ItemStack stack = DecaworkerSproutData.newStack();
        if (!p.m_150109_().m_36054_(stack)) {        // inventory full → drop at feet
            p.m_36176_(stack, false);
        }
    }

    private static void removeOneSprout(ServerPlayer p) {
        Inventory inv = p.m_150109_();
        // Only the first matching stack is shrunk. The item is limited to a stack size of 1, so
        // that is the whole stack.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.DECAWORKER_SPROUT.get())) {
                inv.m_8020_(i).m_41774_(1);
                return;
            }
        }
    }

    /** Whether the inventory holds at least one sprout. */
    private static boolean hasSprout(ServerPlayer p) {
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.DECAWORKER_SPROUT.get())) return true;
        }
        return false;
    }

    /** Deletes every sprout stack in the inventory. Returns true if any were removed. */
    private static boolean removeAllSprouts(ServerPlayer p) {
        Inventory inv = p.m_150109_();
        boolean any = false;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.DECAWORKER_SPROUT.get())) {
                // Empties the slot directly, so the whole stack is deleted and nothing drops.
                inv.m_6836_(i, ItemStack.f_41583_);
                any = true;
            }
        }
        return any;
    }

    /** Resolve a tracked UUID to the live moth in any server level, or null. */
    private static DecaworkerSproutEntity findMoth(MinecraftServer server, UUID id) {
        if (server == null || id == null) return null;
        // Searches every level, because the moth may be in a different dimension from the one the
        // player is tracked in.
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(id);
            if (e instanceof DecaworkerSproutEntity moth) return moth;
        }
        return null;
    }
}
