// Stand-in for Minecraft 1.20.1: GameRenderer, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Keeps the camera, the active post effect and the built-in shaders by name; renders nothing.
// Implements the mod's @Accessor mixin interface, as the applied mixin would.
public class GameRenderer implements com.talvelor.belowland.mixin.GameRendererAccessor {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameRenderer");
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    private boolean effectActive;

    public GameRenderer() {}

    // Host: the built-in shader of that name, made on first use.
    public static ShaderInstance shaderInternal(String name) { return shaderInternal(name, DefaultVertexFormat.f_85812_); }

    private static ShaderInstance shaderInternal(String name, VertexFormat format) {
        return SHADERS.computeIfAbsent(name, n -> new ShaderInstance(n, format));
    }

    /**
     * Here each shader is built on its first call. Minecraft's getters return fields that stay
     * null until the shaders are loaded from resources.
     */
    public static ShaderInstance m_172640_() { return shaderInternal("rendertype_solid", DefaultVertexFormat.f_85811_); }
    public static ShaderInstance m_172643_() { return shaderInternal("rendertype_cutout_mipped", DefaultVertexFormat.f_85811_); }
    public static ShaderInstance m_172646_() { return shaderInternal("rendertype_cutout", DefaultVertexFormat.f_85811_); }
    public static ShaderInstance m_172811_() { return shaderInternal("position_color", DefaultVertexFormat.f_85815_); }
    public static ShaderInstance m_172817_() { return shaderInternal("position_tex", DefaultVertexFormat.f_85817_); }
    public static ShaderInstance m_172820_() { return shaderInternal("position_tex_color", DefaultVertexFormat.f_85819_); }
    public static ShaderInstance m_172829_() { return shaderInternal("particle", DefaultVertexFormat.f_85813_); }

    public Camera m_109153_() { return mainCamera; }

    /**
     * Unlike Minecraft, a newly loaded chain is not resized to the window.
     */
    public void m_109128_(ResourceLocation location) {
        if (postEffect != null) postEffect.close();
        try {
            postEffect = new PostChain(location);
            effectActive = true;
        } catch (IOException e) {
            LOGGER.warn("Failed to load shader: {} ({})", location, e.getMessage());
            postEffect = null;
            effectActive = false;
        }
    }

    public void m_109086_() {
        if (postEffect != null) postEffect.close();
        postEffect = null;
        effectActive = false;
    }

    public PostChain postEffectInternal() { return postEffect; }
    @Override public PostChain belowland$getPostEffect() { return postEffect; }
    @Override public PostChain getPostEffect() { return postEffect; }
    @Override public void setPostEffect(PostChain chain) { postEffect = chain; }

    // Host: the accessor the mod's GameRendererAccessor mixin would give.
    public void setPostEffectInternal(PostChain chain) {
        postEffect = chain;
        effectActive = chain != null;
    }

    // Night-vision strength: 1 while the effect is on (no fading here).
    public static float m_109108_(LivingEntity entity, float partialTick) {
        // This gives 0 when the effect is absent. Minecraft's reads the effect instance and does
        // not check that it exists.
        return entity.m_21023_(MobEffects.f_19611_) ? 1f : 0f;
    }
}
