/*
 * Summoning item for the Decaworker. A server-side right click only arms a deploy tick WAKE_TICKS
 * ahead and sends the owner a wake packet carrying WAKE_MS. DecaworkerSproutHandler's player tick
 * then spawns the moth once that tick is reached and consumes one sprout. The item reads the
 * deployed flag, the pending tick and the allowed-dimension check from DecaworkerSproutData. On
 * the client, a GeckoLib controller switches between the looping sleep animation and the one-shot
 * wake animation, and a lazily built custom renderer draws the stack.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.client.item.DecaworkerClient;
import com.talvelor.belowland.client.item.DecaworkerSproutItemRenderer;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CDecaworkerWakePacket;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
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

public class DecaworkerSproutItem extends Item implements GeoItem {

    /** Ticks between the right click and the moth's spawn. */
    public static final int WAKE_TICKS = 24;
    /** Length of the wake animation in milliseconds, sent to the owner's client. */
    public static final int WAKE_MS = 1170;

    public static final String FLAVOR = "It doesn't belong here, but it wants to help you.";

    private static final RawAnimation SLEEP = RawAnimation.begin().thenLoop("moth_item_sleep");
    private static final RawAnimation WAKE = RawAnimation.begin().then("moth_item_wake", Animation.LoopType.PLAY_ONCE);

    /**
     * Returned from getAnimatableInstanceCache so GeckoLib keeps animation state for this
     * animatable.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DecaworkerSproutItem(Properties properties) {
        // The rarity is forced to RARE on top of whatever the caller passed.
        super(properties.m_41487_(1).m_41497_(Rarity.RARE));
    }

    // --- deploy (right click) -------------------------------------------------------------
    // Server: refuses outside the allowed dimensions, otherwise arms the deploy tick and tells the
    // owner's client to play the wake animation. The moth itself spawns in DecaworkerSproutHandler.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server arms a deploy, so the client answers right away without touching sprout
        // data.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        // A deploy tick of zero or less means none is pending, because the handler clears it
        // before spawning. For example, a click at game time 1000 stores 1024, and the handler
        // spawns once the time is 1024 or later.
        if (!DecaworkerSproutData.isDeployed(sp) && DecaworkerSproutData.getDeployAtTick(sp) <= 0) {
            // Wrong dimension → refuse with a message.
            if (!DecaworkerSproutData.isAllowedDimension(level.m_46472_())) {
                sp.m_5661_(Component.m_237113_("It refuses to wake here.")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Arm the deploy tick (server); the moth spawns when it is reached.
            DecaworkerSproutData.setDeployAtTick(sp, level.m_46467_() + WAKE_TICKS);
            // Tell the owner's own client to play the wake animation.
            ModNetworking.sendToPlayer(sp, new S2CDecaworkerWakePacket(WAKE_MS));
            level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    ModSounds.DECAWORKER_SUMMON.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Reached when a moth is already deployed or a wake is still pending, so repeated clicks
        // during the 24 ticks cannot re-arm or reset the timer.
        return InteractionResultHolder.m_19100_(stack);
    }

    // --- tooltip ---------------------------------------------------------------------------
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(FLAVOR).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xB07A47)).m_131155_(true)));
        // Empty components act as blank spacer lines between tooltip sections.
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("A helper entity. RIGHT CLICK to deploy it.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("While deployed: RIGHT CLICK to ride, hold JUMP to fly up, SNEAK to let go.").m_130940_(ChatFormatting.WHITE));
        tooltip.add(Component.m_237113_("In liminal spaces, chirps at treasure in chests within ~100 blocks.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("STAMINA").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        tooltip.add(Component.m_237113_("It tires as you fly up. Feed it apples to recover.").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Only wakes in the overworld, liminal spaces, and Belowland.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    // --- GeckoLib --------------------------------------------------------------------------
    // Plays the wake animation while the client reports waking, otherwise loops the sleep animation.
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The zero transition length switches animations with no blend.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            var controller = state.getController();
            // isWaking takes no stack argument, so every sprout rendered on this client shows the
            // same animation at the same time.
            RawAnimation want = DecaworkerClient.isWaking() ? WAKE : SLEEP;
            // The animation is set only when it differs, because setting it again each frame would
            // keep restarting the one-shot wake animation.
            if (controller.getCurrentRawAnimation() != want) {
                controller.setAnimation(want);
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // --- client item rendering -------------------------------------------------------------
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and then reused for every later call
                // on this extension instance.
                if (renderer == null) {
                    renderer = new DecaworkerSproutItemRenderer();
                }
                return renderer;
            }
        });
    }
}
