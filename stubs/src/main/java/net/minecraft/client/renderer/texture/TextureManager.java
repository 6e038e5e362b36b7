// Stand-in for Minecraft 1.20.1: TextureManager, only the members Belowland calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// Textures by location; an unknown location gets a SimpleTexture for it.
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    public TextureManager() {}

    public AbstractTexture m_118506_(ResourceLocation location) { return byPath.computeIfAbsent(location, SimpleTexture::new); }

    /**
     * Unlike Minecraft, the new texture is not loaded here.
     */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation(String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, n));
        m_118495_(location, texture);
        return location;
    }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture t = byPath.remove(location);
        if (t != null) t.close();
    }

    public Map<ResourceLocation, AbstractTexture> texturesInternal() { return byPath; }
}
