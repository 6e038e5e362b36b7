// Stand-in for Minecraft 1.20.1: ModelManager, the baked models and texture atlases.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

// No model files are baked: every model is the empty model unless one is put in.
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BakedModel missingModel = BakedModel.emptyInternal();

    public ModelManager() {}

    public BakedModel model(ModelResourceLocation location) { return models.getOrDefault(location, missingModel); }

    public BakedModel missingModel() { return missingModel; }

    public TextureAtlas m_119428_(ResourceLocation location) { return atlases.computeIfAbsent(location, TextureAtlas::new); }

    // Host: the baked models by location (what ModelEvent.ModifyBakingResult edits).
    public Map<ResourceLocation, BakedModel> modelsInternal() { return models; }
}
