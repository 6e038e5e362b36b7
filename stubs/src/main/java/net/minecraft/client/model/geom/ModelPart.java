// Stand-in for Minecraft 1.20.1: ModelPart, only the members Belowland calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

// Keeps its y offset and rotation (radians); children are made when first asked for.
public final class ModelPart {
    public float f_104201_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /**
     * Unknown children are created here, where the game throws.
     */
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    public ModelPart() {}

    // Host: the named child part.
    public ModelPart child(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }

    public Map<String, ModelPart> childrenInternal() { return children; }
}
