// Stand-in for Minecraft 1.20.1: InteractionHand, only the members Belowland calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
