package com.talvelor.belowland.client.item;

import com.talvelor.belowland.client.sound.GrappleLoopSound;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.item.InfectedHookItem;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.network.C2SInfectedHookPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Клиентский контроллер захвата заражённого крюка. Тяга к точке зацепа
 * считается на клиенте; серверу отправляется только смена состояния захвата.
 *
 * <p>Тяга начинается с разгона: за {@link #WARMUP_TICKS} тиков от нуля до
 * {@link #PULL_ACCEL}, скорость ограничена {@link #MAX_SPEED}. При отпускании
 * с сохранением инерции на {@link #FLING_MS} включаются скоростные эффекты.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectedHookGrappleClient {
    private InfectedHookGrappleClient() {}

    /** Дальность поиска точки зацепа. */
    private static final double REACH = 30.0;
    /** Сверх этой дистанции трос рвётся. */
    private static final double MAX_ROPE = 48.0;
    /** Ускорение тяги (блоков/тик²). */
    private static final double PULL_ACCEL = 0.13;
    /** Потолок скорости подтяга (блоков/тик). */
    private static final double MAX_SPEED = 1.45;
    /** Ближе этой дистанции (блоков) тяга плавно гаснет. */
    private static final double DEADZONE = 2.5;
    /** Разгон тяги от нуля до полной за столько тиков после старта захвата. */
    private static final int WARMUP_TICKS = 6;
    /** Доп. вертикальная тяга, когда точка зацепа выше глаз. */
    private static final double UP_ASSIST = 0.05;
    /** Горизонтальная скорость при отпускании, выше которой включается бег. */
    private static final double SPRINT_CARRY = 0.35;
    /** Длительность окна эффектов после отпускания (мс). */
    private static final long FLING_MS = 1200L;

    /** Последнее отправленное серверу состояние — отправляем только при смене. */
    private static boolean lastSentGrappling = false;
    /** Был ли крюк в основной руке в прошлом тике — для звука экипировки. */
    private static boolean wasHoldingHookMain = false;
    /** Тиков с момента старта текущего захвата — для разгона тяги. */
    private static int grappleTicks = 0;
    /** Отслеживаемый игрок; при его смене состояние сбрасывается. */
    private static LocalPlayer tracked = null;
    /** Зацикленный звук, играющий во время захвата. */
    private static GrappleLoopSound loopSound = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs at START, so velocity and reelSpeed are set before InfectedHookEffects reads them
        // at END.
        if (e.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        // With no player or no level, all state is dropped, including the loop sound.
        if (lp == null || mc.f_91073_ == null) {
            reset();
            return;
        }
        boolean justAcquired = false;
        // A different LocalPlayer instance gets a full reset. justAcquired keeps the equip sound
        // from playing for a hook already in hand.
        if (lp != tracked) {
            reset();
            tracked = lp;
            justAcquired = true;
        }
        // The pause check comes after the player swap, so a swap during pause still resets. Paused
        // ticks leave grapple state unchanged.
        if (mc.m_91104_()) return; // игра на паузе

        boolean useDown = mc.f_91066_.f_92095_.m_90857_();
        boolean holdingHookMain = lp.m_21205_().m_41720_() instanceof InfectedHookItem;
        // Звук экипировки — только при новом взятии в основную руку, не при появлении игрока
        if (holdingHookMain && !wasHoldingHookMain && !justAcquired) {
            playLocal(lp, ModSounds.INFECTED_HOOK_EQUIP.get());
        }
        // Updated before the holding check, so the equip sound tracks the main hand even on ticks
        // that return early.
        wasHoldingHookMain = holdingHookMain;
        // Крюк работает и из второй руки
        boolean holdingHook = holdingHookMain
                || lp.m_21206_().m_41720_() instanceof InfectedHookItem;
        if (!holdingHook) {
            // предмет убрали из рук — захват гасится без инерции
            if (InfectedHookClient.grappling) {
                release(lp, false);
            }
            // Still sent when the hook is gone, so the server learns about the release.
            sendIfChanged();
            return;
        }

        if (InfectedHookClient.grappling) {
            // Letting go of use, death, flying, riding or a lost anchor all release with momentum
            // kept.
            if (!useDown || !canContinue(lp)) {
                release(lp, true);
            } else {
                pull(lp);
            }
        } else if (useDown && canStart(lp)) {
            // canStart checks the cooldown that release sets, so re-grabbing right away is blocked
            // for 20 ticks.
            Vec3 hit = raycastAnchor(lp);
            if (hit != null) {
                // Тяга начнётся со следующего тика, с разгоном (см. pull)
                InfectedHookClient.anchor = hit;
                // The anchor is written before grappling, so a reader that sees grappling true
                // finds an anchor.
                InfectedHookClient.grappling = true;
                // Restarts the ramp, so the first pull uses 1/6 of the acceleration.
                grappleTicks = 0;
                playLocal(lp, ModSounds.INFECTED_HOOK_START.get());
                playLocal(lp, ModSounds.INFECTED_HOOK_HIT.get());
                startLoop();
                com.talvelor.belowland.client.item.InfectedHookShake.bite();
            }
        }
        sendIfChanged();
    }

    /** Старт: нет кулдауна, здоровье больше 2, не наблюдатель. */
    private static boolean canStart(LocalPlayer lp) {
        return !lp.m_36335_().m_41519_(ModItems.INFECTED_HOOK.get()) && lp.m_21223_() > 2.0F && !lp.m_5833_();
    }

    /** Продолжение: точка зацепа есть, игрок жив, не летает и не едет верхом. */
    private static boolean canContinue(LocalPlayer lp) {
        return InfectedHookClient.anchor != null && !lp.m_21224_()
                && !lp.m_150110_().f_35935_ && !lp.m_20159_();
    }

    /** Трейс взгляда по блокам (без жидкостей) на дальность REACH. */
    private static Vec3 raycastAnchor(LocalPlayer lp) {
        Vec3 eye = lp.m_20299_(1.0F);
        Vec3 look = lp.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(REACH));
        BlockHitResult hr = lp.m_9236_()
                .m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, lp));
        // Returns the exact hit point on the block face, or null when no block lies within 30
        // blocks.
        return hr.m_6662_() == HitResult.Type.BLOCK ? hr.m_82450_() : null;
    }

    /** Тяга к точке зацепа: вблизи гаснет, при подъёме добавляется UP_ASSIST, скорость ограничена MAX_SPEED. */
    private static void pull(LocalPlayer lp) {
        Vec3 anchor = InfectedHookClient.anchor;
        if (anchor == null) {
            release(lp, true);
            return;
        }

        Vec3 from = lp.m_20299_(1.0F);
        Vec3 delta = anchor.m_82546_(from);
        double dist = delta.m_82553_();
        // MAX_ROPE is larger than REACH, so a fresh anchor never breaks at once. The rope only
        // breaks once the player is more than 48 blocks away.
        if (dist > MAX_ROPE) {
            release(lp, true); // трос рвётся
            return;
        }
        // At the anchor the direction is undefined, so no force is applied. The ramp still
        // advances and reelSpeed keeps its previous value.
        if (dist < 1.0E-3) {
            grappleTicks++;
            return; // уже у точки зацепа
        }

        Vec3 dir = delta.m_82490_(1.0 / dist);
        // вблизи точки зацепа тяга ослабевает
        double ease = dist < DEADZONE ? dist / DEADZONE : 1.0;
        // разгон: первые WARMUP_TICKS тиков тяга растёт до полной
        double ramp = Math.min(((double) (grappleTicks + 1)) / WARMUP_TICKS, 1.0);
        // Examples: dist 1.25 gives ease 0.5; grappleTicks 0 gives ramp 1/6, and from 5 on ramp is
        // 1. Full acceleration is 0.13 blocks/tick².
        double accel = PULL_ACCEL * ease * ramp;

        Vec3 v = lp.m_20184_().m_82549_(dir.m_82490_(accel));
        // Added only when the anchor is above the eyes, scaled by the same ease and ramp.
        if (dir.f_82480_ > 0) v = v.m_82520_(0, UP_ASSIST * ease * ramp, 0);

        double speed = v.m_82553_();
        // The cap applies to the whole velocity, including momentum already present such as
        // falling. It is not limited to the pull part.
        if (speed > MAX_SPEED) {
            v = v.m_82490_(MAX_SPEED / speed);
            speed = MAX_SPEED;
        }

        lp.m_20256_(v);
        lp.f_19812_ = true;
        lp.f_19789_ = 0.0F;

        // The capped speed of the whole velocity, at most 1.45.
        InfectedHookClient.reelSpeed = speed; // для интенсивности эффектов (InfectedHookEffects)
        // The shake gets a 0..1 ratio to the speed cap.
        InfectedHookShake.reelTick(speed / MAX_SPEED);
        grappleTicks++;
    }

    /**
     * Конец захвата локально. Кулдаун ставится, только если захват шёл.
     *
     * <p>{@code inherit} — сохранить инерцию: включает окно эффектов после
     * отпускания, звук и бег при заметной горизонтальной скорости. Без него
     * окно эффектов сбрасывается.
     */
    private static void release(LocalPlayer lp, boolean inherit) {
        // Read before stop() clears it.
        boolean was = InfectedHookClient.grappling;
        InfectedHookClient.stop();
        grappleTicks = 0;
        stopLoop();

        // If no grapple was active, only the loop sound and ramp are cleared; no cooldown and no
        // sounds.
        if (!was) return;

        // 20-tick cooldown, checked by canStart.
        lp.m_36335_().m_41524_(ModItems.INFECTED_HOOK.get(), 20);

        // Without inertia, any window left from an earlier release is cancelled too.
        if (!inherit) {
            InfectedHookClient.flingUntilMs = 0L;
            return;
        }

        // Wall-clock deadline, so the window keeps running through a pause.
        InfectedHookClient.flingUntilMs = System.currentTimeMillis() + FLING_MS;
        playLocal(lp, ModSounds.INFECTED_HOOK_PULL.get());
        Vec3 v = lp.m_20184_();
        // Horizontal speed only; for example 0.4 blocks/tick turns sprint on, 0.3 does not.
        if (Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) > SPRINT_CARRY)
            lp.m_6858_(true);
        lp.f_19812_ = true;
    }

    // --- сеть --------------------------------------------------

    private static void sendIfChanged() {
        boolean g = InfectedHookClient.grappling;
        // Only transitions are sent, at most one packet per tick.
        if (g == lastSentGrappling) return;
        Vec3 a = InfectedHookClient.anchor;
        // A grappling state without an anchor is reported as not grappling.
        if (g && a != null) {
            ModNetworking.sendToServer(new C2SInfectedHookPacket(true, a.f_82479_, a.f_82480_, a.f_82481_));
        } else {
            ModNetworking.sendToServer(new C2SInfectedHookPacket(false, 0.0, 0.0, 0.0));
        }
        lastSentGrappling = g;
    }

    /**
     * Состояние захвата от сервера. Для своего игрока учитывается только
     * остановка захвата сервером; для чужих обновляется трос.
     */
    public static void applyServerState(int playerId, boolean grappling, double ax, double ay, double az) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        // For the own player only a server-side stop counts. A server "true" and its coordinates
        // are ignored, because the local state drives the grapple.
        if (lp != null && playerId == lp.m_19879_()) {
            if (!grappling && InfectedHookClient.grappling) forceStop();
            return;
        }
        // For other players, false removes the rope entry.
        InfectedHookRopeRenderer.setRemote(playerId, grappling ? new Vec3(ax, ay, az) : null);
    }

    /** Остановка по команде сервера: без кулдауна, инерции и звука. */
    private static void forceStop() {
        InfectedHookClient.stop();
        InfectedHookClient.flingUntilMs = 0L;
        grappleTicks = 0;
        // Prevents a redundant stop packet on the next tick.
        lastSentGrappling = false; // сервер уже считает захват остановленным
        stopLoop();
    }

    /** Сброс при уходе из мира / смене игрока. */
    private static void reset() {
        InfectedHookClient.stop();
        InfectedHookClient.flingUntilMs = 0L;
        lastSentGrappling = false;
        wasHoldingHookMain = false;
        grappleTicks = 0;
        stopLoop();
    }

    /** Звук, слышимый только на этом клиенте. */
    private static void playLocal(LocalPlayer lp, SoundEvent sound) {
        Minecraft.m_91087_().f_91073_.m_7785_(lp.m_20185_(), lp.m_20186_(), lp.m_20189_(),
                sound, SoundSource.PLAYERS, 1.0F, 1.0F, false);
    }

    /** Запускает зацикленный звук захвата. */
    private static void startLoop() {
        // Stops any previous loop first, so at most one loop sound plays.
        stopLoop();
        loopSound = new GrappleLoopSound();
        Minecraft.m_91087_().m_91106_().m_120367_(loopSound);
    }

    private static void stopLoop() {
        // No-op when no loop is playing.
        if (loopSound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(loopSound);
            loopSound = null;
        }
    }
}
