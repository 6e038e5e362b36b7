// Stand-in for Minecraft 1.20.1: DimensionType, a level's vertical range, sky/ceiling flags and light.
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;

public class DimensionType {
    public final int minY, height, logicalHeight;
    public final boolean hasSkyLight, hasCeiling, ultraWarm, natural;
    public final float ambientLight;
    public final String effects;

    public DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, float ambientLight, String effects) {
        this(minY, height, height, hasSkyLight, hasCeiling, false, true, ambientLight, effects);
    }
    public DimensionType(int minY, int height, int logicalHeight, boolean hasSkyLight, boolean hasCeiling,
                         boolean ultraWarm, boolean natural, float ambientLight, String effects) {
        this.minY = minY; this.height = height; this.logicalHeight = logicalHeight;
        this.hasSkyLight = hasSkyLight; this.hasCeiling = hasCeiling; this.ultraWarm = ultraWarm;
        this.natural = natural; this.ambientLight = ambientLight; this.effects = effects;
    }

    /** The vanilla overworld's shape: y -64..319, sky, no ceiling. */
    public static DimensionType overworld() { return new DimensionType(-64, 384, true, false, 0f, "minecraft:overworld"); }

    /** Host: reads a data/<ns>/dimension_type/*.json object. */
    public static DimensionType fromJson(JsonObject o) {
        // Absent keys get defaults here; Minecraft's dimension-type codec requires most of them,
        // with effects optional.
        int h = o.has("height") ? o.get("height").getAsInt() : 384;
        return new DimensionType(o.has("min_y") ? o.get("min_y").getAsInt() : -64, h,
                o.has("logical_height") ? o.get("logical_height").getAsInt() : h,
                !o.has("has_skylight") || o.get("has_skylight").getAsBoolean(),
                o.has("has_ceiling") && o.get("has_ceiling").getAsBoolean(),
                o.has("ultrawarm") && o.get("ultrawarm").getAsBoolean(),
                !o.has("natural") || o.get("natural").getAsBoolean(),
                o.has("ambient_light") ? o.get("ambient_light").getAsFloat() : 0f,
                o.has("effects") ? o.get("effects").getAsString() : "minecraft:overworld");
    }

    public float f_63838_() { return ambientLight; }
}
