package com.talvelor.belowland.particle;

import com.talvelor.belowland.item.FlamingBowItem;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * One-shot additive flare shown at a flaming bow.
 *
 * <p>A burst lives 10 ticks and rides the nearest player's bow so it reads as
 * part of the launch rather than an independent effect.
 */
public class BowFlareParticle extends TextureSheetParticle {

    /** World-unit sprite size. */
    private static final float SIZE = 2.8F;

    /** Flare burns out in 10 ticks — half-second. */
    private static final int LIFETIME = 10;

    /**
     * Null when no player was within 2.5 blocks at spawn; the flare then stays where it was
     * spawned.
     */
    private final Player follow;
    /**
     * Fixed at spawn so later hand swaps during the flare's ten ticks do not move it to the other
     * hand.
     */
    private final boolean offHand;

    /**
     * Additive render type with depth test disabled, so the flare draws over
     * geometry.
     */
    public static final ParticleRenderType ADDITIVE_FLARE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            // Depth test is off here and must be turned back on in the end hook, or every later
            // render type draws without depth.
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            // Position, texture, colour and packed light per vertex, which is what the shader set
            // just above expects.
            bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            // Restores the depth state changed in the begin hook; keep both pairs in step.
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "BELOWLAND_ADDITIVE_FLARE";
        }
    };

    protected BowFlareParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        // Collision box only; the drawn size is set separately from SIZE.
        this.m_107250_(0.4F, 0.4F);
        this.f_107225_ = LIFETIME;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.f_107663_ = SIZE;
        // Full-bright amber flash; alpha trails off across the lifetime.
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.50F;
        this.f_107229_ = 0.10F;
        // Alpha starts at full and is recomputed every tick from age.
        this.f_107230_ = 1.0F;
        this.f_107231_ = 0.0F;
        // Previous roll equals current roll so the first frame does not interpolate from a stale
        // angle.
        this.f_107204_ = 0.0F;
        this.m_108335_(sprites);

        // Attach to the nearest player and snapshot "is this a main-hand or
        // off-hand shot" at spawn time; the position is re-tracked every tick.
        Player nearest = level.m_45924_(x, y, z, 2.5, false);
        // Stored as-is, including null; the tick checks for null before following.
        this.follow = nearest;
        this.offHand = detectOffHand(nearest);
    }

    /** Decide off-hand vs main-hand from the wielder's current hand state. */
    private static boolean detectOffHand(Player player) {
        // No wielder means main hand by default.
        if (player == null) return false;
        // While drawing, the hand actually in use wins over what each hand merely holds.
        if (player.m_6117_()
                && player.m_21211_().m_41720_() instanceof FlamingBowItem) {
            return player.m_7655_() == InteractionHand.OFF_HAND;
        }
        boolean mainBow = player.m_21205_().m_41720_() instanceof FlamingBowItem;
        boolean offBow = player.m_21206_().m_41720_() instanceof FlamingBowItem;
        // Off hand only when the bow is there alone; a bow in both hands counts as main hand.
        return offBow && !mainBow;
    }

    @Override public ParticleRenderType m_7556_() { return ADDITIVE_FLARE; }

    /**
     * Packed full block and sky light, so the flare ignores world lighting.
     */
    @Override public int m_6355_(float partialTick) { return 15728880; }

    @Override
    public void m_5989_() {
        // Saved before the parent tick so interpolation runs from last tick's roll to the new one.
        this.f_107204_ = this.f_107231_;
        super.m_5989_();
        // Stop once the parent tick has expired the particle so a dead flare is not repositioned.
        if (!this.m_107276_()) return;

        // A dead or removed player is not followed; the flare then holds its last position.
        if (this.follow != null && this.follow.m_6084_()) {
            Vec3 p = FlamingBowItem.computeBowPosition(this.follow, this.offHand);
            this.f_107212_ = p.f_82479_;
            this.f_107213_ = p.f_82480_;
            this.f_107214_ = p.f_82481_;
        }

        // Alpha decays linearly over the lifetime so the flare doesn't snap
        // off; a small eighth-turn rotation adds life without making the
        // flare read as spinning.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // With LIFETIME 10, age 5 gives t 0.5 and alpha 0.5.
        this.f_107230_ = 1.0F - t;
        // At t 1 this reaches PI/4, the eighth turn.
        this.f_107231_ = (float) (Math.PI * 0.25 * t);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                  double x, double y, double z,
                                  double xs, double ys, double zs) {
            return new BowFlareParticle(level, x, y, z, sprites);
        }
    }
}
