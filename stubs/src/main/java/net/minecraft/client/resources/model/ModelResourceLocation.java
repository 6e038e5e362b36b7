// Stand-in for Minecraft 1.20.1: ModelResourceLocation, only the members Belowland calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        // The variant is kept as given, while Minecraft lowercases it.
        this.variant = variant;
    }

    public String variant() { return variant; }

    @Override
    public String toString() { return super.toString() + "#" + variant; }

    @Override
    public boolean equals(Object o) { return o instanceof ModelResourceLocation m && super.equals(m) && variant.equals(m.variant); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
}
