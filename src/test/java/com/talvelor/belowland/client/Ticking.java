package com.talvelor.belowland.client;

import com.talvelor.belowland.Game;
import java.util.function.BooleanSupplier;

/** Cutscenes and fades run on wall-clock time: the game ticks at its own pace while real time passes. */
public final class Ticking {
    private Ticking() {}

    /** Ticks 20 times a second until done holds; the real milliseconds that took, or -1 after timeoutMs. */
    public static long until(BooleanSupplier done, long timeoutMs) {
        long start = System.currentTimeMillis();
        while (!done.getAsBoolean()) {
            long spent = System.currentTimeMillis() - start;
            if (spent > timeoutMs) return -1;
            Game.ticks(1);
            try {
                Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start - spent)));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.currentTimeMillis() - start;
    }
}
