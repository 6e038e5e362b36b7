package com.talvelor.belowland.item;

import com.talvelor.belowland.client.eyeflare.EyeflareEffectHandler;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.stardial.StardialEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The Eyeflare. Right-click plays the flare sound and makes nearby Stardials
 * despawn on the server, and triggers the flare effect on the client.
 * 20-second cooldown. The item vanishes when carried in the overworld.
 */
public class EyeflareItem extends Item {

    /** Cooldown in game-ticks (20 ticks/sec). 400 = 20 seconds. */
    public static final int COOLDOWN_TICKS = 400;

    public EyeflareItem(Properties props) {
        // Forces a stack size of one.
        super(props.m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("alissa's last hope"));
        tooltip.add(Component.m_237113_("Use RIGHT CLICK to widen the lights out of the eye").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("20s cooldown").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // The Eyeflare cannot exist in the overworld: the stack is emptied there.
        if (!level.f_46443_ && level.m_46472_().equals(Level.f_46428_)) {
            // Runs on the server each inventory tick; the zero count empties the stack in place,
            // wherever it is carried in the overworld.
            stack.m_41764_(0);
        }
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Checked on both sides, so a repeat click while cooling down fails without sound or
        // flash.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The cooldown starts on both sides before the branch, keeping client and server in step.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

        // SERVER: play the flare sound and despawn nearby Stardials.
        if (!level.f_46443_) {
            level.m_5594_(null, player.m_20183_(),
                    ModSounds.EYEFLARE_FIRE.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            if (level instanceof ServerLevel serverLevel) {
                // Stardial despawning is server-only world state; the client never touches
                // entities here.
                StardialEntity.flashDespawnNear(serverLevel, player);
            }
        }
        // CLIENT: the actual flare render.
        else {
            // The nested lambda keeps the client-only handler class from loading on a dedicated
            // server.
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> EyeflareEffectHandler.triggerFlash(player));
        }

        // Swing the arm.
        player.m_21011_(hand, true);

        // Consume marks the use as handled without shrinking the stack.
        return InteractionResultHolder.m_19096_(stack);
    }
}
