// Stand-in for Minecraft 1.20.1: Climate, the parameter space biomes are placed in.
package net.minecraft.world.level.biome;

public class Climate {
    public record Parameter(long min, long max) {
        public static Parameter point(float v) { return span(v, v); }
        public static Parameter span(float min, float max) { return new Parameter(quantize(min), quantize(max)); }
        /**
         * Uses the min and max of both; Minecraft uses a.min and b.max, throwing if a.min exceeds
         * b.max.
         */
        public static Parameter span(Parameter a, Parameter b) { return new Parameter(Math.min(a.min, b.min), Math.max(a.max, b.max)); }
        public boolean contains(long v) { return v >= min && v <= max; }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
                                 Parameter depth, Parameter weirdness, long offset) {}

    public static long quantize(float v) { return (long) (v * 10000.0f); }

    public static ParameterPoint parameters(Parameter t, Parameter h, Parameter c, Parameter e, Parameter d, Parameter w, float offset) {
        return new ParameterPoint(t, h, c, e, d, w, quantize(offset));
    }
}
