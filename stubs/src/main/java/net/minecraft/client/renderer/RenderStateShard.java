// Stand-in for Minecraft 1.20.1: RenderStateShard, only the members Belowland calls.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

// A named piece of render state; setup/clear run the actions it was given (which draw nothing here).
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() { setupState.run(); }

    public void m_110188_() { clearState.run(); }

    @Override
    public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        /**
         * Setup does nothing here. Minecraft's setup makes the supplied shader the current one.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> {}, () -> {});
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> {}, () -> {});
            this.shader = Optional.empty();
        }

        public Optional<Supplier<ShaderInstance>> shader() { return shader; }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) { super("texture", setup, clear); }

        public EmptyTextureStateShard() { this(() -> {}, () -> {}); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        private final boolean blur, mipmap;

        /**
         * Setup does nothing here. Minecraft's setup binds the texture with the given blur and
         * mipmap settings.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            this.texture = texture;
            this.blur = blur;
            this.mipmap = mipmap;
        }

        public ResourceLocation texture() { return texture; }
        public boolean blur() { return blur; }
        public boolean mipmap() { return mipmap; }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        private final int function;

        /**
         * The name argument is dropped, so toString gives only depth_test, and setup does nothing.
         * Minecraft's keeps the name and sets the depth function.
         */
        public DepthTestStateShard(String name, int function) {
            super("depth_test", () -> {}, () -> {});
            this.function = function;
        }

        public int function() { return function; }
    }

    public static class BooleanStateShard extends RenderStateShard {
        protected final boolean enabled;

        public BooleanStateShard(String name, Runnable setup, Runnable clear, boolean enabled) {
            super(name, setup, clear);
            this.enabled = enabled;
        }

        public boolean enabled() { return enabled; }
    }

    /**
     * The cull, lightmap and overlay shards here never change render state. Minecraft's ones
     * switch culling, the lightmap or the overlay on and off.
     */
    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean useCull) { super("cull", () -> {}, () -> {}, useCull); }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean useLightmap) { super("lightmap", () -> {}, () -> {}, useLightmap); }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean useOverlay) { super("overlay", () -> {}, () -> {}, useOverlay); }
    }


    protected static final ShaderStateShard f_173066_ = new ShaderStateShard(() -> GameRenderer.shaderInternal("rendertype_entity_translucent"));
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
}
