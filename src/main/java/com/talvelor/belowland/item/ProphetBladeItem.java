/*
 * Implements a sword that poisons what it hits and draws a green dust streak across the target.
 * The hit hook applies the effect and then, only on a server level, calls venomSweep, which sends
 * one puff and thirteen dust points arched over the target and turned sideways to the attacker's
 * look. Main-hand modifiers come from a fixed per-instance map, and rendering goes through a
 * GeckoLib cache and a lazily built renderer.
 */
package com.talvelor.belowland.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talvelor.belowland.client.item.ProphetBladeRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Prophet Blade — a poison sword.
 *
 * <p>Main-hand modifiers: +5 attack damage, -2.4 attack speed.
 *
 * <p>On hit it applies Poison III for 2 seconds and draws a short, slightly
 * curved line of green dust across the target, oriented to the attacker's
 * facing, plus a single puff particle at the hit.</p>
 *
 * <p>Rendered via GeckoLib.</p>
 */
public class ProphetBladeItem extends SwordItem implements GeoItem {

    public static final String FLAVOR = "Poisonous, but helpful.";

    /**
     * 40 ticks is 2 seconds at the normal 20 ticks per second.
     */
    private static final int POISON_TICKS = 40;
    /**
     * Amplifiers count from zero, so 2 gives level III.
     */
    private static final int POISON_LEVEL = 2;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Built once per instance and immutable. It adds 5.0 to f_22281_ and -2.4 to f_22283_, under
     * the modifier ids f_41374_ and f_41375_ inherited from Item.
     */
    private final Multimap<Attribute, AttributeModifier> prophetModifiers =
            ImmutableMultimap.<Attribute, AttributeModifier>builder()
                    .put(Attributes.f_22281_, new AttributeModifier(
                            f_41374_, "Weapon modifier",
                            5.0, AttributeModifier.Operation.ADDITION))
                    .put(Attributes.f_22283_, new AttributeModifier(
                            f_41375_, "Weapon modifier",
                            -2.4, AttributeModifier.Operation.ADDITION))
                    .build();

    /**
     * The 3 and -2.4f given to super do not reach the main hand, because m_7167_ returns
     * prophetModifiers for that slot instead of the parent's map.
     */
    public ProphetBladeItem(Properties properties) {
        // Diamond tier, attack damage bonus 3, attack speed -2.4.
        super(Tiers.DIAMOND, 3, -2.4f, properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? prophetModifiers : super.m_7167_(slot);
    }

    /**
     * The colour components are RGB in the 0 to 1 range, and 1.2 is the particle scale.
     */
    private static final DustParticleOptions VENOM =
            new DustParticleOptions(new Vector3f(0.31f, 0.58f, 0.19f), 1.2f);

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The effect is added before the side check, so it applies on whichever side calls this
        // hook, with the attacker as its source.
        target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, POISON_TICKS, POISON_LEVEL), attacker);
        if (attacker.m_9236_() instanceof ServerLevel server) {
            venomSweep(server, target, attacker);
        }
        return super.m_7579_(stack, target, attacker);
    }

    /** A short tiny swoosh line across the hit, plus a single puff particle at the hit. */
    private static void venomSweep(ServerLevel server, LivingEntity target, LivingEntity attacker) {
        double cx = target.m_20185_(); double cy = target.m_20227_(0.55); double cz = target.m_20189_();
        server.m_8767_(ParticleTypes.f_123766_, cx, cy, cz, 1, 0, 0, 0, 0);
        Vec3 look = attacker.m_20154_();
        // Swapping x and z and negating one turns the look vector a quarter turn in the horizontal
        // plane. When the attacker looks straight up or down, x and z are near zero, the
        // normalised vector collapses, and every point lands on the centre column.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
        // This is the half-length of the line: the target's width plus one block. A 0.6 wide
        // target gives 1.6 on each side, 3.2 blocks in total.
        double width = target.m_20205_() + 1.0;
        // Extra-thin tiny swoosh: a short, slightly curved line across the hit.
        for (int i = 0; i <= 12; i++) {
            // Maps i from 0 to 12 onto t from -1 to 1 in steps of 1/6. For i = 3, t = -0.5, so the
            // bow is 0.375 and the point sits 0.8 blocks against the right vector for a 0.6 wide
            // target.
            double t = (i / 12.0) * 2.0 - 1.0; // -1..1
            double bow = (1.0 - t * t) * 0.5;  // slight arc peak at centre only
            double px = cx + right.f_82479_ * t * width;
            double py = cy + bow;
            double pz = cz + right.f_82481_ * t * width;
            // Each point is a single particle with 0.02 spread per axis and zero speed, which
            // keeps the line thin.
            server.m_8767_(VENOM, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(FLAVOR).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    // ==================== GeckoLib ====================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and then reused, so it is never
                // constructed until the client asks for it.
                if (renderer == null) {
                    renderer = new ProphetBladeRenderer();
                }
                return renderer;
            }
        });
    }
}
