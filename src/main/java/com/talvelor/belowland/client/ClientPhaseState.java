/*
 * Holds the client's copy of the current Phase and a local deadline for the text-lace effect, both
 * in volatile static fields. set swaps the phase, tells CorruptionShaderHandler about any real
 * change, and calls into Minecraft only when the change crosses the PHASE_3 boundary.
 * isTextLaceActive needs both PHASE_3 or later and a deadline that startTextLaceWindow has pushed
 * past the present.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.event.Phase;

import net.minecraft.client.Minecraft;

/**
 * 客户端侧的 Phase 镜像。
 *
 * 仅在客户端调用安全。
 */
public final class ClientPhaseState {
    private static volatile Phase current = Phase.PHASE_1;

    /**
     * 文字蠕行的本地时钟：一个 2 分钟的窗口，使用客户端本地时间，不依赖服务端。
     */
    private static final long TEXT_LACE_DURATION_MS = 120_000L;
    /**
     * Zero means no window has been started, since any current time already exceeds it.
     */
    private static volatile long textLaceUntilMs = 0L;

    private ClientPhaseState() {}

    public static Phase current() { return current; }

    public static boolean atLeast(Phase phase) {
        // Depends on the declaration order of Phase constants.
        return current.ordinal() >= phase.ordinal();
    }

    /**
     * 启动一轮「文字扭曲」窗口。
     * 重复调用会刷新截止时间。
     */
    public static void startTextLaceWindow() {
        textLaceUntilMs = System.currentTimeMillis() + TEXT_LACE_DURATION_MS;
    }

    /** 当前是否处于文字扭曲窗口内 + 已是 phase 3 以上。 */
    public static boolean isTextLaceActive() {
        // A window started at time t counts until t + 120000 ms whatever the phase does, but
        // reports true only while the phase is PHASE_3 or later.
        return atLeast(Phase.PHASE_3) && System.currentTimeMillis() < textLaceUntilMs;
    }

    public static void set(Phase newPhase) {
        // Null is ignored, so current is never null.
        if (newPhase == null) return;
        Phase old = current;
        current = newPhase;
        // Setting the same phase again does nothing. Dropping from PHASE_3 back to PHASE_1 also
        // crosses the boundary.
        if (old != newPhase) {
            CorruptionShaderHandler.onPhaseChanged(newPhase);
            // 跨越 phase 3 边界时触发全部重渲染
            boolean oldP3 = old.ordinal() >= Phase.PHASE_3.ordinal();
            boolean newP3 = newPhase.ordinal() >= Phase.PHASE_3.ordinal();
            if (oldP3 != newP3) {
                Minecraft.m_91087_().f_91060_.m_109818_();
            }
        }
    }
}
