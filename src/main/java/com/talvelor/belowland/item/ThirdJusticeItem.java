/*
 * A shield-like GeckoLib item: using it starts a block that the server-side parry and debuff
 * handlers react to, and its client side animates that block in first person. A single controller
 * named "main" picks animations each time it is evaluated. The choice comes from the local
 * player's use state and the ThirdJusticeAnims parry and hit flags, and the current animation is
 * compared by reference against the static RawAnimation constants. The hand transform reads the
 * same controller through isEquipIdle and the instance cache, so equip bobbing appears only while
 * nothing but the idle loop is playing.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.client.item.ThirdJusticeAnims;
import com.talvelor.belowland.client.item.ThirdJusticeRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ThirdJusticeItem extends Item implements GeoItem {

    // Blend length (ticks) when leaving any block pose for tj_blocktoidle.
    private static final int RELEASE_BLEND_TICKS = 3;

    /**
     * The controller logic and isEquipIdle compare these constants with ==, so each pose must be
     * one of these shared instances; an equal but freshly built RawAnimation would not match.
     */
    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("tj_idle_firstperson");
    private static final RawAnimation BLOCK = RawAnimation.begin()
            .then("tj_blockstart", Animation.LoopType.PLAY_ONCE)
            .thenLoop("tj_blockloop");
    private static final RawAnimation RELEASE = RawAnimation.begin()
            .then("tj_blocktoidle", Animation.LoopType.PLAY_ONCE)
            .thenLoop("tj_idle_firstperson");
    /**
     * The parry plays tj_Parry once and then falls into the same tj_blockloop as BLOCK, so a parry
     * ends in the held-block pose.
     */
    private static final RawAnimation PARRY = RawAnimation.begin()
            .then("tj_Parry", Animation.LoopType.PLAY_ONCE)
            .thenLoop("tj_blockloop");
    private static final RawAnimation BLOCKHIT1 = RawAnimation.begin()
            .then("tj_blockdamage", Animation.LoopType.PLAY_ONCE)
            .thenLoop("tj_blockloop");
    private static final RawAnimation BLOCKHIT2 = RawAnimation.begin()
            .then("tj_blockdamage2", Animation.LoopType.PLAY_ONCE)
            .thenLoop("tj_blockloop");
    // Short blend into the parry swing; a block-hit or fresh raise cuts in
    // without blending (see registerControllers).
    private static final int PARRY_BLEND_TICKS = 2;

    /** Lore line shown at the top of the tooltip. */
    public static final String FLAVOR = "Barely liftable, this may block the mightiest of attacks no matter.";

    /**
     * Holds the per-stack animation managers; isEquipIdle looks them up by the stack's GeoItem id.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ThirdJusticeItem(Properties properties) {
        super(properties.m_41487_(1).m_41497_(Rarity.RARE));
    }

    // ---- use pose: tj_blockstart -> tj_blockloop ----
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // isLocalPlayerBlocking requires this value, so changing it stops every block animation
        // from starting.
        return UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The use duration is 72 000 ticks, an hour at 20 ticks per second.
        return 72_000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Use starts on every right-click with no condition, and the held stack is returned.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // Lets Forge treat this item as a shield while it is being used.
    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return ToolActions.SHIELD_BLOCK.equals(action);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The figures in these lines are literal text and are not read from the parry or debuff
        // constants, so changing those constants leaves the tooltip as it is.
        tooltip.add(Component.m_237113_(FLAVOR));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("A parry window opens for 0.1s on block.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("Cooldown: 1s after a parry.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("DEBUFFS").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("Movement Speed reduced by 15% while held.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Hunger consumed 2x faster while in inventory.").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // isEquipIdle finds this controller by the name "main", so the two must stay in step. The
        // handler reads the local client player, so it only makes sense on the client.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            AnimationController<?> controller = state.getController();
            boolean blocking = isLocalPlayerBlocking();
            RawAnimation current = controller.getCurrentRawAnimation();
            // Priority while blocking: a parry first; otherwise a block-hit
            // cuts to whichever tj_blockdamage* variant was chosen; otherwise
            // a fresh raise cuts into the block pose; otherwise keep looping.
            if (blocking) {
                // A variant of 2 selects BLOCKHIT2 and any other value selects BLOCKHIT1.
                RawAnimation blockHit = ThirdJusticeAnims.blockHitVariant() == 2 ? BLOCKHIT2 : BLOCKHIT1;
                // The current != PARRY check stops the parry from restarting on every evaluation
                // while wantParry stays true.
                if (ThirdJusticeAnims.wantParry() && current != PARRY) {
                    controller.transitionLength(PARRY_BLEND_TICKS);
                    controller.setAnimation(PARRY);
                } else if (ThirdJusticeAnims.wantBlockHit() && current != blockHit) {
                    controller.transitionLength(0);
                    controller.setAnimation(blockHit);
                } else if (!isBlockState(current)) {
                    controller.transitionLength(0);
                    controller.setAnimation(BLOCK);
                }
            } else if (isBlockState(current)) {
                controller.transitionLength(RELEASE_BLEND_TICKS);
                controller.setAnimation(RELEASE);
            } else if (current == null) {
                controller.setAnimation(IDLE);
            } else if (current == RELEASE) {
                // Once the release has reached its idle loop, settle into IDLE.
                AnimationProcessor.QueuedAnimation queued = controller.getCurrentAnimation();
                // This matches by animation name because RELEASE ends in the same idle loop as
                // IDLE. Once tj_blocktoidle has finished and tj_idle_firstperson is playing, the
                // controller is switched to the IDLE instance, and only then does isEquipIdle
                // return true.
                if (queued != null && "tj_idle_firstperson".equals(queued.animation().name())) {
                    controller.setAnimation(IDLE);
                }
            }
            return PlayState.CONTINUE;
        }));
    }

    /**
     * Reference comparison against the four block-side constants; RELEASE and IDLE do not count.
     */
    private static boolean isBlockState(RawAnimation current) {
        return current == BLOCK || current == PARRY
                || current == BLOCKHIT1 || current == BLOCKHIT2;
    }

    /** Client-side read of whether the local player is using this blade to block. */
    private boolean isLocalPlayerBlocking() {
        // Returns false when there is no local player. The item in use must be this exact Item
        // instance with the BLOCK use animation.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_6117_()
                && player.m_21211_().m_41720_() == this
                && player.m_21211_().m_41780_() == UseAnim.BLOCK;
    }

    /** {@code true} while the "main" controller is missing, not started or
     *  idling; the hand transform only applies the equip offset then. */
    boolean isEquipIdle(ItemStack stack) {
        // With no manager for this stack's id, the item has not been animated yet, so it is
        // treated as idle.
        AnimatableManager<?> manager = this.cache.getManagerForId(GeoItem.getId(stack));
        if (manager == null) {
            return true;
        }
        AnimationController<?> controller = manager.getAnimationControllers().get("main");
        if (controller == null) {
            return true;
        }
        RawAnimation cur = controller.getCurrentRawAnimation();
        // RELEASE counts as busy even while its idle loop plays, until the controller handler
        // swaps it for IDLE.
        return cur == null || cur == IDLE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ---- rendering: ThirdJusticeRenderer bridged through Forge's extension point ----
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each call hands over a new Client, whose renderer is created separately.
        consumer.accept(new Client());
    }

    private static final class Client implements IClientItemExtensions {
        private BlockEntityWithoutLevelRenderer renderer;

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // The renderer is created on first request and then reused by this Client.
            if (this.renderer == null) {
                this.renderer = new ThirdJusticeRenderer();
            }
            return this.renderer;
        }

        /** First-person placement, mirrored for the left arm. The equip
         *  offset is only applied while the animation controller is idle. */
        @Override
        public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                               ItemStack stack, float partialTick,
                                               float equipProcess, float swingProcess) {
            // side mirrors the x offset: +1 for the right arm and -1 for the left.
            int side = arm == HumanoidArm.RIGHT ? 1 : -1;
            // A stack holding another item fails the pattern, so equipIdle is false and the equip
            // offset is dropped.
            boolean equipIdle = stack.m_41720_() instanceof ThirdJusticeItem tj && tj.isEquipIdle(stack);
            float equip = equipIdle ? equipProcess : 0f;
            // Worked example: right arm, idle, equipProcess 0.5 gives a translation of (0.56,
            // -0.52 - 0.3 = -0.82, -0.72). While an animation plays, equip is 0 and y stays at
            // -0.52.
            pose.m_252880_(side * 0.56f, -0.52f + equip * -0.6f, -0.72f);
            return true;
        }
    }
}
