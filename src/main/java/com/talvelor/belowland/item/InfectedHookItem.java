package com.talvelor.belowland.item;

import com.talvelor.belowland.client.item.InfectedHookClient;
import com.talvelor.belowland.client.item.InfectedHookItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * "Infected Hook" — a GeckoLib-animated grappling tool. Holding right click
 * at a surface latches on and reels the player in; releasing lets go.
 *
 * <p>Server-side grapple state lives in {@link InfectedHookHandler}.
 */
public class InfectedHookItem extends Item implements GeoItem {

    /** Ticks between successful casts. The cooldown is applied on
     *  release — it is NOT given up front. */
    public static final int COOLDOWN_TICKS = 20;

    /** Health paid for each latch. */
    public static final float HEALTH_COST = 2.0F;

    /** Flavor text shown right under the item name. */
    public static final String FLAVOR = "There seems to be something stuck on it...";

    // ==================================================================
    //  GeckoLib state. main plays "hook_idle" while in rest, swaps to
    //  "hook_shoot -> hook_pull" while reeling.
    // ==================================================================
    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("hook_idle");
    /**
     * The shoot clip plays once, then pull loops for as long as the grapple is held.
     */
    private static final RawAnimation GRAPPLE =
            RawAnimation.begin()
                    .then("hook_shoot", Animation.LoopType.PLAY_ONCE)
                    .thenLoop("hook_pull");


    /**
     * One cache is shared by every stack of this item.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public InfectedHookItem(Properties props) {
        // Grappling state is tracked per player, not per stack, so the item is limited to one per
        // stack.
        super(props.m_41487_(1).m_41497_(Rarity.RARE));
    }

    // ------------------------------------------------------------------
    //  Tooltip — flavor text plus the mechanics and their costs.
    // ------------------------------------------------------------------
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(FLAVOR));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("HOLD RIGHT CLICK at a surface to latch on and reel yourself in.")
                .m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("RELEASE while reeling to let go and keep the speed.")
                .m_130940_(ChatFormatting.WHITE));
        // This text is written out by hand; the cooldown on release is COOLDOWN_TICKS (20 ticks,
        // 1.0 s) and must be updated alongside it.
        tooltip.add(Component.m_237113_("Cooldown: 1.0s after you let go.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("DEBUFFS")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // One heart equals HEALTH_COST (2.0 health), though the handler uses its own 2.0f literal.
        tooltip.add(Component.m_237113_("Costs 1 heart and 1 food each latch.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("+10% damage taken while reeling.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    // ==================================================================
    //  GeckoLib animation wiring: one controller that continuously
    //  decides which clip plays based on whether the client thinks the
    //  grapple is held.
    // ==================================================================
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 swaps clips instantly.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            AnimationController<?> controller = state.getController();
            RawAnimation want = InfectedHookClient.isGrappling()
                    ? GRAPPLE
                    : IDLE;
            // Reference comparison; calling setAnimation every tick would restart the clip, so it
            // is only called on a change.
            if (controller.getCurrentRawAnimation() != want) {
                controller.setAnimation(want);
            }
            return PlayState.CONTINUE;
        }));
    }




    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // ------------------------------------------------------------------
    //  Client renderer — lazily created InfectedHookItemRenderer.
    // ------------------------------------------------------------------
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new Client());
    }

    private static final class Client implements IClientItemExtensions {
        private BlockEntityWithoutLevelRenderer renderer;

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Created on first use, so the renderer is only built on a client that actually draws
            // the item.
            if (renderer == null) {
                renderer = new InfectedHookItemRenderer();
            }
            return renderer;
        }
    }
}
