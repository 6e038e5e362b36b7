package com.talvelor.belowland.client.item;

import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Right-arm pose of a player carried by their Decaworker: the arm reaches forward and up to the
 * moth held {@link DecaworkerSproutEntity#CARRY_DIST} ahead of and {@link
 * DecaworkerSproutEntity#CARRY_UP} above the eyes (about 25 degrees above level). Applied by
 * HumanoidModelMixin to player models and by PlayerRendererMixin to the first-person arm.
 */
public final class DecaworkerHoldPose {
    private DecaworkerHoldPose() {}

    /** Pitch of the arm: straight forward is -PI/2, about 25 degrees higher than that. */
    public static final float ARM_X = -2.0F;
    /** A slight turn inward, toward the moth in front of the face. */
    public static final float ARM_Y = -0.1F;
    public static final float ARM_Z = 0.0F;

    /** Reach of the search for another player's carrying moth; the moth stays within 2 blocks. */
    private static final double SEARCH = 4.0;

    /** True while the local player is carried. */
    public static boolean isLocalHolding() {
        // Only the client glide flag is used. No entity lookup happens for the local player.
        return DecaworkerClient.isGliding();
    }

    /**
     * The local player is asked of {@link DecaworkerClient}; any other player holds a moth when a
     * gliding sprout they own is next to them (the gliding flag is synced by the sprout).
     */
    public static boolean isHolding(LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        // The local player is never searched for.
        if (player == Minecraft.m_91087_().f_91074_) return isLocalHolding();
        UUID id = player.m_20148_();
        // The player's box is grown by 4 on every side. Only sprouts that report gliding are
        // returned.
        for (DecaworkerSproutEntity sprout : player.m_9236_().m_6443_(DecaworkerSproutEntity.class,
                player.m_20191_().m_82400_(SEARCH), DecaworkerSproutEntity::isGliding)) {
            // A sprout with no owner counts as not held. Any gliding sprout owned by this player
            // within range is enough.
            if (sprout.getOwnerUUID().map(id::equals).orElse(false)) return true;
        }
        return false;
    }
}
