/*
 * Holds static fields read by the Mimicer tick, fog and shader code. triggerWakeFlash starts the
 * wake-flash countdown at 12, and the client tick lowers it by one each tick.
 */
package com.talvelor.belowland.client;

/**
 * Клиентское состояние Mimicer: блокировка инпутов и отсчёт вспышки
 * пробуждения.
 */
public final class MimicerClientState {

    private MimicerClientState() {}

    public static boolean inputsLocked = false;

    public static int wakeFlashTicks = 0;
    private static final int WAKE_FLASH_MAX = 12;

    public static void setLocked(boolean locked) {
        inputsLocked = locked;
    }

    public static void triggerWakeFlash() {
        wakeFlashTicks = WAKE_FLASH_MAX;
    }

    public static int wakeFlashMax() { return WAKE_FLASH_MAX; }
}
