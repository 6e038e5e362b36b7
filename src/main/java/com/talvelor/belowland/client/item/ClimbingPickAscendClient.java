package com.talvelor.belowland.client.item;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.item.ClimbingPickItem;
import com.talvelor.belowland.network.C2SClimbingPickPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Climbing Pick, client side: takes a bite armed in {@link ClimbingPickClient} through the
 * catch, ascent and mantle phases. The motion is predicted locally; the server is told about
 * bites and the end of a catch via {@link C2SClimbingPickPacket}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClimbingPickAscendClient {

    private ClimbingPickAscendClient() {}

    private static final int ASCENT_TICKS = 11;
    private static final int SHORT_ASCENT_TICKS = 6;      // used when the head is blocked at the bite
    private static final double RISE_TOTAL = 4.0;
    private static final double WALL_HUG = 0.18;            // horizontal drift INTO the wall, bl/tick
    private static final double WALL_CHECK = 0.9;           // ray length from player center

    private static final int EARLY_JAB_TICKS = 4;
    private static final int CATCH_TICKS = 5;
    private static final double CATCH_DECEL = 0.35;         // fraction of fall speed kept per frame
    private static final double CATCH_HANG_VY = -0.05;      // gentle resting descent at lock
    private static final int MANTLE_TICKS = 6;
    private static final double MANTLE_UP = 0.3;
    private static final double UP_FLOOR = 0.12;
    private static final double MANTLE_FWD = 0.2;
    private static final double MANTLE_STEP = 0.7;          // horizontal probe distance for the floor check

    private static final float FOV_BITE = 5.0f;
    private static final float FOV_MANTLE = 3.0f;
    private static final float FOV_DECAY = 0.88f;

    private static float fovImpulse = 0.0f;

    private static double prevY = 0.0;
    private static int stuckTicks = 0;
    private static boolean wasAgainstWall = false;          // set once the wall has been touched during the ascent
    private static boolean catchGuardOpen = false;          // a catch bite was started and the server not yet told it ended
    private static double mantleSurfaceY = 0.0;

    private static LocalPlayer tracked = null;
    // Remaining cooldown of the held pick in ticks; opens the early-jab window.
    private static int cooldownRemainingTicks = 0;

    // ================================================================
    //  TICK DRIVER
    // ================================================================

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) { reset(); return; }

        // A new player instance (respawn, world change) must not inherit the old bite state or an
        // open catch guard.
        if (p != tracked) { reset(); tracked = p; }
        if (mc.m_91104_()) return;   // freeze the phases while paused

        // Decay the FOV kick whether or not we are climbing.
        if (fovImpulse > 0.001f) fovImpulse *= FOV_DECAY; else fovImpulse = 0.0f;

        boolean holding = p.m_21205_().m_41720_() instanceof ClimbingPickItem
                || p.m_21206_().m_41720_() instanceof ClimbingPickItem;
        if (!holding) {
            if (ClimbingPickClient.phase != ClimbingPickClient.Phase.IDLE) abort(p, false);
            return;
        }
        // Mirror the held pick's cooldown in ticks for the early-jab window.
        float cdPct = p.m_36335_().m_41521_(heldPick(p), 0.0f);
        // Cooldown percent to ticks assumes the 13-tick cooldown set below; e.g. 0.25 left gives
        // round(3.25) = 3 ticks, inside the early-jab window.
        cooldownRemainingTicks = Math.round(cdPct * ClimbingPickItem.COOLDOWN_TICKS);
        // Water, lava, death, flying, riding, spectating or being on a ladder cancel the climb
        // with upward velocity clamped.
        if (ClimbingPickClient.phase != ClimbingPickClient.Phase.IDLE
                && (p.m_20069_() || p.m_20077_() || p.m_21224_() || p.m_150110_().f_35935_
                || p.m_20159_() || p.m_5833_() || p.m_6147_())) {
            abort(p, true);
            return;
        }

        if (ClimbingPickClient.phase == ClimbingPickClient.Phase.IDLE) {
            // Checked twice: bufferedJab may arm a bite, which is then started in this same tick.
            if (!ClimbingPickClient.pendingBite) bufferedJab(mc, p);
            if (!ClimbingPickClient.pendingBite) return;
            beginAscent(p);
        }

        switch (ClimbingPickClient.phase) {
            case CATCH -> catchTick(p);
            case ASCENT -> ascentTick(p);
            case MANTLE -> mantleTick(p);
            default -> { }
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (fovImpulse > 0.01f) event.setFOV(event.getFOV() + fovImpulse);
    }

    // ================================================================
    //  BUFFERED EARLY-INPUT JAB
    //
    //  A use press during the last few cooldown ticks arms a bite right
    //  away through ClimbingPickClient.armBite.
    // ================================================================

    private static void bufferedJab(Minecraft mc, LocalPlayer p) {
        // Window is 1..EARLY_JAB_TICKS remaining ticks; zero means the pick is already ready and
        // the normal arming path applies.
        if (cooldownRemainingTicks <= 0 || cooldownRemainingTicks > EARLY_JAB_TICKS) return;
        // Actual gameplay intent only — chat and inventories absorb the mouse too.
        if (mc.f_91080_ != null) return;
        if (ClimbingPickItem.cannotClimb(p)) return;
        if (!ClimbingPickClient.canChain()) return;
        if (!mc.f_91066_.f_92095_.m_90859_()) return;
        BlockHitResult hit = ClimbingPickItem.raycastWall(p.m_9236_(), p);
        if (hit == null) return;
        ClimbingPickClient.armBite(p, hit, p.m_9236_());
        // Restarts the pick cooldown at 13 ticks locally, matching the scale used to derive
        // cooldownRemainingTicks.
        p.m_36335_().m_41524_(heldPick(p), ClimbingPickItem.COOLDOWN_TICKS);
        p.m_6674_(p.m_21205_().m_41720_() instanceof ClimbingPickItem
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        // Sent after armBite so catchBite reflects the fall speed just recorded for this bite.
        ModNetworking.sendToServer(new C2SClimbingPickPacket(
                false, ClimbingPickClient.catchBite, hit.m_82425_()));
    }

    private static Item heldPick(LocalPlayer p) {
        return p.m_21205_().m_41720_() instanceof ClimbingPickItem
                ? p.m_21205_().m_41720_() : p.m_21206_().m_41720_();
    }

    // ================================================================
    //  PHASE ENTRY POINTS
    // ================================================================

    private static void beginAscent(LocalPlayer p) {
        ClimbingPickClient.pendingBite = false;
        // Ascent length is chosen before the tick counter resets, since curveVy divides by
        // ascentTicks - 1.
        ClimbingPickClient.ascentTicks = headBlockedAtBite(p) ? SHORT_ASCENT_TICKS : ASCENT_TICKS;
        prevY = p.m_20186_();
        stuckTicks = 0;
        wasAgainstWall = false;
        ClimbingPickClient.tick = 0;

        biteParticles(p);
        biteSounds(p);
        ClimbingPickShake.bite();
        fovImpulse = FOV_BITE;

        if (ClimbingPickClient.catchBite) {
            ClimbingPickClient.phase = ClimbingPickClient.Phase.CATCH;
            // Guard stays open until closeCatchGuard tells the server the catch ended, from settle
            // or abort.
            catchGuardOpen = true;
        } else {
            ClimbingPickClient.phase = ClimbingPickClient.Phase.ASCENT;
        }
    }

    /** Catch while falling: bleed the fall speed against the wall, then hand over to the ascent. */
    private static void catchTick(LocalPlayer p) {
        Vec3 wn = ClimbingPickClient.wallNormal;
        if (wn == null) { abort(p, true); return; }
        int t = ClimbingPickClient.tick;

        if (!wallStillThere(p, wn)) { abort(p, true); return; }
        if (t == 0) catchFx(p);
        // Keeps 35% of the fall speed each frame; e.g. -1.0 becomes -0.35, then -0.1225, then is
        // capped at -0.05.
        double vy = p.m_20184_().f_82480_ * CATCH_DECEL;
        if (vy > CATCH_HANG_VY) vy = CATCH_HANG_VY;   // never rise during the catch
        Vec3 hug = wn.m_82490_(-WALL_HUG);
        p.m_20334_(hug.f_82479_, vy, hug.f_82481_);
        p.f_19812_ = true;
        p.f_19789_ = 0.0f;

        if (++ClimbingPickClient.tick >= CATCH_TICKS) {
            ClimbingPickClient.phase = ClimbingPickClient.Phase.ASCENT;
            ClimbingPickClient.tick = 0;
            // Lean from armBite is dropped so the post-catch ascent spends the whole budget on
            // height.
            ClimbingPickClient.elevSin = 1.0;   // after a catch the ascent goes straight up
            ClimbingPickClient.elevCos = 0.0;
            ClimbingPickClient.aimLat = Vec3.f_82478_;
            prevY = p.m_20186_();
            stuckTicks = 0;
            wasAgainstWall = false;
        }
    }

    private static void ascentTick(LocalPlayer p) {
        int t = ClimbingPickClient.tick;
        Vec3 wn = ClimbingPickClient.wallNormal;
        if (wn == null) { abort(p, false); return; }

        // Head bumped into something: mantle if a ledge is there, else stop.
        if (t > 0 && p.f_19863_ && !p.f_201939_) {
            if (standableLedge(p, wn)) beginMantle(p); else abort(p, false);
            return;
        }

        // The wall ended after it was touched: mantle onto a ledge if the body fits, else stop.
        boolean against = wallStillThere(p, wn);
        if (against) wasAgainstWall = true;
        // Requires a prior touch so a bite that starts slightly off the wall is not read as the
        // wall ending.
        if (t > 0 && wasAgainstWall && !against) {
            if (bodyAheadClear(p, wn) && standableLedge(p, wn)) {
                beginMantle(p);
            } else abort(p, false);
            return;
        }

        double vy;
        Vec3 horiz;
        if (t == 0) {
            // The first frame keeps only the along-wall part of existing motion, scaled to 30%,
            // and no vertical speed.
            vy = 0.0;                                                   // first frame carries nothing
            horiz = tangential(p.m_20184_(), wn).m_82490_(0.3);
        } else {
            vy = curveVy(t);
            // Split the budget between height and a sideways push along the wall, by the look direction.
            double lat = vy * ClimbingPickClient.elevCos;
            vy *= ClimbingPickClient.elevSin;
            horiz = wn.m_82490_(-WALL_HUG).m_82549_(ClimbingPickClient.aimLat.m_82490_(lat));
        }
        p.m_20334_(horiz.f_82479_, vy, horiz.f_82481_);
        p.f_19812_ = true;
        p.f_19789_ = 0.0f;

        scrapeTrail(p, t);
        if (t >= ClimbingPickClient.ascentTicks - 2) apexPuff(p);

        // Anti-stuck: two frames with <0.02 rise end the ascent.
        double rise = p.m_20186_() - prevY;
        prevY = p.m_20186_();
        // Ticks 0 and 1 are exempt because tick 0 sets vy to 0 and movement from the new velocity
        // shows only afterwards.
        if (t > 1 && rise < 0.02) {
            if (++stuckTicks >= 2) {
                abort(p, false);
                return;
            }
        } else {
            stuckTicks = 0;
        }

        // Ending at ascentTicks keeps existing momentum; the upward speed is not clamped.
        if (++ClimbingPickClient.tick >= ClimbingPickClient.ascentTicks) abort(p, false);   // release
    }

    /**
     * Vertical speed for tick {@code t}: the step of the ease-out curve
     * {@code RISE_TOTAL·(1−(1−s)²)} between ticks t−1 and t, so all ticks add up to RISE_TOTAL.
     */
    private static double curveVy(int t) {
        int n = ClimbingPickClient.ascentTicks;
        int s = n - 1;
        double uNext = (t - 1) / (double) s;
        double uNow = t / (double) s;
        return RISE_TOTAL * (1.0 - (1.0 - uNow) * (1.0 - uNow) - (1.0 - (1.0 - uNext) * (1.0 - uNext)));
    }

    /** Horizontal part of the velocity along the wall (perpendicular to its normal). */
    private static Vec3 tangential(Vec3 velocity, Vec3 wn) {
        // Horizontal perpendicular to the normal; the dot product projects the velocity onto it,
        // giving a signed length.
        Vec3 tangent = new Vec3(-wn.f_82481_, 0.0, wn.f_82479_);
        Vec3 horiz = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_);
        return tangent.m_82490_(horiz.m_82526_(tangent));
    }

    /** Commit to the mantle phase onto the ledge found beside the wall. */
    private static void beginMantle(LocalPlayer p) {
        Vec3 wn = ClimbingPickClient.wallNormal;
        BlockPos floor = ledgeFloor(p, wn);
        if (floor == null) { abort(p, false); return; }
        // Ledge height is stored once so floorAheadForMantle keeps probing the same level as the
        // player rises.
        mantleSurfaceY = floor.m_123342_() + 1.0;
        ClimbingPickClient.phase = ClimbingPickClient.Phase.MANTLE;
        ClimbingPickClient.tick = 0;
        ClimbingPickShake.mantle();
        fovImpulse = Math.max(fovImpulse, FOV_MANTLE);
        playLocal(p, ModSounds.CLIMBING_PICK_PERFECT.get(), 0.8f, 1.0f);
    }

    private static void mantleTick(LocalPlayer p) {
        Vec3 wn = ClimbingPickClient.wallNormal;
        if (wn == null) { abort(p, false); return; }
        int t = ClimbingPickClient.tick;

        if (t == 0) {
            mantlePlant(p);
        }

        // Touching ground ends the mantle early; settle still closes the catch guard.
        if (p.m_20096_()) {
            settle(p);
            return;
        }

        boolean headHit = p.f_19863_ && !p.f_201939_;

        // Pull forward and up only while there is solid floor ahead at the ledge height.
        boolean floorAhead = floorAheadForMantle(p, wn);

        double w = t / (double) MANTLE_TICKS;
        // Rise falls from 0.3 toward the 0.12 floor as w grows, and stops on a head hit or with no
        // floor ahead.
        double up = (headHit || !floorAhead) ? 0.0 : Math.max(UP_FLOOR, MANTLE_UP * (1.0 - w));
        // Forward pull shrinks from 0.2 at w = 0 to 0.07 at w = 1, and is zero without floor
        // ahead.
        double fwd = floorAhead ? MANTLE_FWD * (0.35 + 0.65 * (1.0 - w)) : 0.0;
        p.m_20334_(-wn.f_82479_ * fwd, up, -wn.f_82481_ * fwd);
        p.f_19812_ = true;
        p.f_19789_ = 0.0f;

        if (++ClimbingPickClient.tick >= MANTLE_TICKS) settle(p);
    }

    /** Landing: clamp upward velocity, close the catch guard, reset. */
    private static void settle(LocalPlayer p) {
        Vec3 v = p.m_20184_();
        p.m_20334_(v.f_82479_, Math.min(v.f_82480_, 0.0), v.f_82481_);
        closeCatchGuard();
        ClimbingPickClient.reset();
    }

    /** Tell the server the catch is over, once. */
    private static void closeCatchGuard() {
        if (!catchGuardOpen) return;
        catchGuardOpen = false;
        // Position is unused for an end-of-catch message, so the origin is sent.
        ModNetworking.sendToServer(new C2SClimbingPickPacket(true, false, BlockPos.f_121853_));
    }

    // ================================================================
    //  PURE GEOMETRY / HELPERS
    // ================================================================

    /** Is there a sturdy floor MANTLE_STEP ahead of the player, just below the ledge surface? */
    private static boolean floorAheadForMantle(LocalPlayer p, Vec3 wn) {
        BlockPos floor = BlockPos.m_274561_(
                p.m_20185_() - wn.f_82479_ * MANTLE_STEP, mantleSurfaceY - 0.5, p.m_20189_() - wn.f_82481_ * MANTLE_STEP);
        return p.m_9236_().m_8055_(floor).m_60783_(p.m_9236_(), floor, Direction.UP);
    }

    /** Body-height ray from the player center along -wallNormal. */
    private static boolean wallStillThere(LocalPlayer p, Vec3 wn) {
        Vec3 mid = p.m_20182_().m_82520_(0.0, p.m_20206_() * 0.5, 0.0);
        Vec3 end = mid.m_82549_(wn.m_82490_(-WALL_CHECK));
        BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(mid, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    /** Is the block one step toward the wall, at mid-body height, air? */
    private static boolean bodyAheadClear(LocalPlayer p, Vec3 wn) {
        BlockPos ahead = BlockPos.m_274561_(
                p.m_20185_() - wn.f_82479_, p.m_20186_() + p.m_20206_() * 0.5, p.m_20189_() - wn.f_82481_);
        return p.m_9236_().m_8055_(ahead).m_60795_();
    }

    /**
     * Looks one block toward the wall, from just below the feet down to two blocks further,
     * for a block with a sturdy top and two air blocks above it. Returns that floor block
     * (the standing surface is {@code pos.above()}), or null.
     */
    private static BlockPos ledgeFloor(LocalPlayer p, Vec3 wn) {
        if (wn == null) return null;
        Level lvl = p.m_9236_();
        for (int dy = 0; dy <= 2; dy++) {
            BlockPos floor = BlockPos.m_274561_(
                    p.m_20185_() - wn.f_82479_, p.m_20186_() - 0.1 - dy, p.m_20189_() - wn.f_82481_);
            if (lvl.m_8055_(floor).m_60783_(lvl, floor, Direction.UP)
                    && lvl.m_8055_(floor.m_7494_()).m_60795_()
                    && lvl.m_8055_(floor.m_6630_(2)).m_60795_()) return floor;
        }
        return null;
    }

    private static boolean standableLedge(LocalPlayer p, Vec3 wn) {
        return ledgeFloor(p, wn) != null;
    }

    /** Is the block right above the player's head not air at bite time? */
    private static boolean headBlockedAtBite(LocalPlayer p) {
        // Height rounded up, so a 1.8 tall player checks the block two above the feet.
        BlockPos head = p.m_20183_().m_6630_((int) Math.ceil(p.m_20206_()));
        return !p.m_9236_().m_8055_(head).m_60795_();
    }

    // ================================================================
    //  EFFECTS (client-local particles, sounds, shake and FOV)
    // ================================================================

    private static void biteParticles(LocalPlayer p) {
        Vec3 at = ClimbingPickClient.bitePoint;
        if (at == null) return;
        Level lvl = p.m_9236_();
        RandomSource r = p.m_217043_();
        Vec3 wn = ClimbingPickClient.wallNormal;
        if (ClimbingPickClient.wallState != null) {
            BlockParticleOption chips = new BlockParticleOption(ParticleTypes.f_123794_, ClimbingPickClient.wallState);
            for (int i = 0; i < 6; i++) {
                lvl.m_7106_(chips, at.f_82479_, at.f_82480_, at.f_82481_,
                        wn.f_82479_ * 0.15 + (r.m_188500_() - 0.5) * 0.2,
                        0.05 + r.m_188500_() * 0.12,
                        wn.f_82481_ * 0.15 + (r.m_188500_() - 0.5) * 0.2);
            }
        }
        lvl.m_7106_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_, at.f_82481_,
                wn.f_82479_ * 0.05, 0.02, wn.f_82481_ * 0.05);
    }

    /** First catch frame: shake, FOV kick and a burst of wall chips. */
    private static void catchFx(LocalPlayer p) {
        ClimbingPickShake.catchJolt();
        fovImpulse = Math.max(fovImpulse, 7.0f);
        Vec3 at = ClimbingPickClient.bitePoint;
        if (at == null) return;
        Level lvl = p.m_9236_();
        RandomSource r = p.m_217043_();
        if (ClimbingPickClient.wallState != null) {
            BlockParticleOption chips = new BlockParticleOption(ParticleTypes.f_123794_, ClimbingPickClient.wallState);
            for (int i = 0; i < 8; i++) {
                lvl.m_7106_(chips, at.f_82479_, at.f_82480_, at.f_82481_,
                        (r.m_188500_() - 0.5) * 0.45, 0.05 + r.m_188500_() * 0.15,
                        (r.m_188500_() - 0.5) * 0.45);
            }
        }
        for (int i = 0; i < 2; i++) {
            lvl.m_7106_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_, at.f_82481_,
                    (r.m_188500_() - 0.5) * 0.2, 0.05, (r.m_188500_() - 0.5) * 0.2);
        }
    }

    /** Every other frame from the second scrape frame on. */
    private static void scrapeTrail(LocalPlayer p, int t) {
        if (t < 2 || t % 2 != 0) return;
        // Minimal particle setting skips the trail; other effects still spawn.
        if (Minecraft.m_91087_().f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;
        Level lvl = p.m_9236_();
        Vec3 wn = ClimbingPickClient.wallNormal;
        double hx = p.m_20185_() - wn.f_82479_ * 0.4;
        double hz = p.m_20189_() - wn.f_82481_ * 0.4;
        double hy = p.m_20186_() + 0.4 + p.m_217043_().m_188500_() * 0.8;   // random height along the body
        if (ClimbingPickClient.wallState != null) {
            lvl.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, ClimbingPickClient.wallState),
                    hx, hy, hz, 0.0, -0.04, 0.0);
        }
        // Tick 6 is reached only on the 11-tick ascent; with 6 ticks the last tick is 5.
        if (t == 6) lvl.m_7106_(ParticleTypes.f_123759_, hx, hy, hz, 0.0, 0.01, 0.0);
    }

    private static void apexPuff(LocalPlayer p) {
        p.m_9236_().m_7106_(ParticleTypes.f_123759_, p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 0.0, 0.02, 0.0);
    }

    /** Four particles where the mantle plants onto the ledge. */
    private static void mantlePlant(LocalPlayer p) {
        Level lvl = p.m_9236_();
        Vec3 wn = ClimbingPickClient.wallNormal;
        RandomSource r = p.m_217043_();
        double px = p.m_20185_() - wn.f_82479_ * 0.3;
        double pz = p.m_20189_() - wn.f_82481_ * 0.3;
        for (int i = 0; i < 4; i++) {
            lvl.m_7106_(ParticleTypes.f_123759_, px, p.m_20186_(), pz,
                    (r.m_188500_() - 0.5) * 0.36, 0.02 + r.m_188500_() * 0.04, (r.m_188500_() - 0.5) * 0.36);
        }
    }

    private static void biteSounds(LocalPlayer p) {
        playLocal(p, ModSounds.CLIMBING_PICK_BITE.get(), 0.65f, 1.0f);
    }

    private static void playLocal(LocalPlayer p, SoundEvent sound, float vol, float pitch) {
        p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(), sound,
                SoundSource.PLAYERS, vol, pitch, false);
    }

    // ================================================================
    //  ABORT / RESET
    // ================================================================

    /**
     * End the climb. With {@code hazard} the upward velocity is clamped to zero;
     * otherwise the current momentum is kept.
     */
    private static void abort(LocalPlayer p, boolean hazard) {
        // Without hazard, upward motion is kept so a released climb still carries its rise.
        if (hazard) {
            Vec3 v = p.m_20184_();
            p.m_20334_(v.f_82479_, Math.min(v.f_82480_, 0.0), v.f_82481_);
        }
        closeCatchGuard();
        ClimbingPickClient.reset();
        stuckTicks = 0;
    }

    private static void reset() {
        ClimbingPickClient.reset();
        fovImpulse = 0.0f;
        stuckTicks = 0;
        wasAgainstWall = false;
        // Closed without notifying the server, unlike abort, since the player or world is gone.
        catchGuardOpen = false;
        cooldownRemainingTicks = 0;
    }
}
