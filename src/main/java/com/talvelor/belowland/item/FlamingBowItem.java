package com.talvelor.belowland.item;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.projectile.FlamingArrowEntity;
import com.talvelor.belowland.particle.ModParticles;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Flaming Bow.
 *
 * <p>A fully-charged release fires a {@link FlamingArrowEntity}. Releasing
 * before full charge only plays a soft cue: no projectile, no cooldown.
 *
 * <p>Cooldown is 60 seconds (1200 ticks).
 */
public class FlamingBowItem extends Item {

    /** Ticks the player must hold (charging) before a shot is considered "full". */
    public static final int CHARGE_TICKS = 5;

    /** Per-shot cooldown applied to the bow through the player's item cooldowns. */
    public static final int COOLDOWN_TICKS = 1200; // 60 s

    /** Flight speed in blocks-per-tick. */
    public static final float PROJECTILE_SPEED = 2.5f;

    public FlamingBowItem(Properties properties) {
        // Stack size is forced to 1 whatever the caller's properties say, so each bow carries its
        // own cooldown use and stats.
        super(properties.m_41487_(1));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

    /**
     * Use duration of 72000 ticks is effectively unbounded; charge is measured as this value minus
     * the remaining duration, so both formulas below depend on it.
     */
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    // ------------------------------------------------------------------
    //  Runs every inventory tick for every stack the player carries.
    //  On the server, the bow vanishes (stack count set to 0) while its
    //  holder is in the Overworld.
    // ------------------------------------------------------------------
    @Override
    public void m_6883_(ItemStack stack, Level level,
                        Entity entity, int slotId, boolean isSelected) {
        // Only the server removes the stack, and only for players; the client picks up the emptied
        // slot through normal inventory sync.
        if (!level.f_46443_
                && entity instanceof Player
                && level.m_46472_() == Level.f_46428_) {
            // A count of 0 makes the stack empty, which removes the bow from the slot on this same
            // tick.
            stack.m_41764_(0);
            return; // skip super.inventoryTick on the same pass
        }
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Refuse to start charging while the bow is still on cooldown.
        if (player.m_36335_().m_41519_(this)) {
            // Returning fail here means no use starts, so neither the charge sound nor the release
            // logic runs during cooldown.
            return InteractionResultHolder.m_19100_(stack);
        }

        // Charge-start sound; a null source player means every nearby
        // player hears it, including the user.
        level.m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.FLAMING_BOW_CHARGE.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);

        // Starting use is what drives the per-tick charge callback and the eventual release
        // callback.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // Example: with a duration of 72000, remaining 71995 gives ticksUsed = 5, which equals
        // CHARGE_TICKS.
        int ticksUsed = this.m_8105_(stack) - remainingUseDuration;
        // Full-charge cue: fires exactly once, on the tick the charge
        // reaches CHARGE_TICKS, without having to release.
        if (ticksUsed != CHARGE_TICKS) return;

        // Plays on both sides; with a null source player each side's copy is heard where it runs.
        level.m_6263_(null,
                livingEntity.m_20185_(), livingEntity.m_20186_(), livingEntity.m_20189_(),
                SoundEvents.f_11874_,
                SoundSource.PLAYERS, 0.7F, 1.6F);

        // Particles and the log line come from the server only, so each full charge produces one
        // flare rather than one per side.
        if (level instanceof ServerLevel server && livingEntity instanceof Player srcPlayer) {
            // Counts as off-hand only if this exact stack is the one in use and the active hand is
            // the off hand.
            boolean offHandNow = srcPlayer.m_21211_() == stack && srcPlayer.m_7655_() == InteractionHand.OFF_HAND;
            Vec3 flarePos = computeBowPosition(srcPlayer, offHandNow);
            Belowland.LOGGER.info(
                    "[FlamingBow] DEBUG_FULL_CHARGE player={} pos=({}, {}, {})",
                    srcPlayer.m_7755_().getString(), flarePos.f_82479_, flarePos.f_82480_, flarePos.f_82481_);
            server.m_8767_(
                    ModParticles.BOW_FLARE.get(),
                    flarePos.f_82479_, flarePos.f_82480_, flarePos.f_82481_,
                    1, 0, 0, 0, 0);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        // Non-player users never fire: the cooldown and stat calls further down need a Player.
        if (!(livingEntity instanceof Player player)) return;

        int chargeTicks = this.m_8105_(stack) - timeLeft;
        // Uses >= rather than == so that holding past full charge still fires on release.
        boolean fullyCharged = chargeTicks >= CHARGE_TICKS;

        // Under-charged: just a soft "nothing happened" cue. No projectile,
        // no cooldown — the player can immediately try again.
        if (!fullyCharged) {
            level.m_6263_(null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_,
                    SoundSource.PLAYERS, 0.5F, 1.2F);
            return;
        }

        // Skip the shot entirely if the bow is still on cooldown.
        if (player.m_36335_().m_41519_(this)) {
            // Returning here skips the fire sound, the cooldown reset and the stat, so a blocked
            // release leaves the running cooldown unchanged.
            return;
        }

        // The arrow is spawned only on the server; the sound, cooldown and stat below still run on
        // both sides.
        if (!level.f_46443_) {
            FlamingArrowEntity proj = new FlamingArrowEntity(level, player,
                    player.m_20154_().f_82479_,
                    player.m_20154_().f_82480_,
                    player.m_20154_().f_82481_);
            // Spawn point is 0.6 blocks along the horizontal look direction and 0.15 below the
            // eye, so the arrow starts clear of the shooter.
            proj.m_6034_(player.m_20185_() + player.m_20154_().f_82479_ * 0.6,
                        player.m_20188_() - 0.15,
                        player.m_20189_() + player.m_20154_().f_82481_ * 0.6);
            // Example: a level look vector (1, 0, 0) gives a velocity of (2.5, 0, 0) blocks per
            // tick.
            proj.m_20256_(player.m_20154_().m_82490_(PROJECTILE_SPEED));
            level.m_7967_(proj);

            // DEBUG: bow-flare and starburst particles at the computed
            // bow position in the player's hand.
            if (level instanceof ServerLevel server) {
                // Unlike the full-charge cue, this checks only the active hand, not whether this
                // stack is the one in use.
                boolean offHandShot = player.m_7655_() == InteractionHand.OFF_HAND;
                Vec3 flarePos = computeBowPosition(player, offHandShot);
                Belowland.LOGGER.info(
                        "[FlamingBow] DEBUG_SHOT player={} pos=({}, {}, {})",
                        player.m_7755_().getString(),
                        flarePos.f_82479_, flarePos.f_82480_, flarePos.f_82481_);
                server.m_8767_(
                        ModParticles.BOW_FLARE.get(),
                        flarePos.f_82479_, flarePos.f_82480_, flarePos.f_82481_,
                        1, 0, 0, 0, 0);
                server.m_8767_(
                        ModParticles.FLAME_STARBURST.get(),
                        flarePos.f_82479_, flarePos.f_82480_, flarePos.f_82481_,
                        1, 0, 0, 0, 0);
            }
        }

        level.m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.FLAMING_BOW_FIRE.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);

        // Cooldown is set only after a real shot; under-charged or blocked releases returned
        // earlier.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("\u201cA spark of hope that glowed brighter than any.\u201d")
                .m_130944_(ChatFormatting.ITALIC, ChatFormatting.GRAY));
        // 1200 ticks at 20 ticks per second gives "60.0s"; the tooltip follows COOLDOWN_TICKS
        // automatically.
        float seconds = COOLDOWN_TICKS / 20f;
        tooltip.add(Component.m_237113_("Cooldown: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.format("%.1fs", seconds)).m_130940_(ChatFormatting.GOLD)));
        tooltip.add(Component
                .m_237113_("Stuns the Colossal creature, his armor will be burnt, attack him.")
                .m_130940_(ChatFormatting.RED));
        super.m_7373_(stack, level, tooltip, flag);
    }

    /**
     * Best-effort 3D world position of where the bow should appear to be in
     * the player's hand.
     */
    public static Vec3 computeBowPosition(Player player, boolean inOffHand) {
        HumanoidArm mainArm = player.m_5737_();
        // The off hand is always the opposite of the main arm, so the off-hand case swaps sides.
        HumanoidArm holding = inOffHand
                ? (mainArm == HumanoidArm.RIGHT
                        ? HumanoidArm.LEFT
                        : HumanoidArm.RIGHT)
                : mainArm;
        // +1 puts the offset on the player's right, -1 on the left.
        double sideMul = holding == HumanoidArm.RIGHT ? 1.0 : -1.0;

        // Yaw is in degrees; it is converted to radians for the trig calls.
        float yaw = player.m_146908_() * ((float) Math.PI / 180F);
        // (-cos yaw, -sin yaw) is the horizontal unit vector to the player's right; it ignores
        // pitch, so the side offset stays level.
        double rightX = -Mth.m_14089_(yaw);
        double rightZ = -Mth.m_14031_(yaw);

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();

        // Held offsets: bow sits in front of the body, slightly down from
        // the eye, offset to the chosen arm's side.
        double sideOffset = 0.60;   // blocks to the left/right of center
        // Forward and down offsets follow the full look vector, so they tilt with pitch.
        double forwardOffset = 0.45; // blocks IN FRONT of the eye (tight)
        double downOffset = 0.25;    // blocks BELOW the eye

        double x = eye.f_82479_
                + rightX * sideMul * sideOffset
                + look.f_82479_ * forwardOffset;
        // Example: looking level, y = eye height minus 0.25.
        double y = eye.f_82480_ - downOffset
                + look.f_82480_ * forwardOffset;
        double z = eye.f_82481_
                + rightZ * sideMul * sideOffset
                + look.f_82481_ * forwardOffset;
        return new Vec3(x, y, z);
    }
}
