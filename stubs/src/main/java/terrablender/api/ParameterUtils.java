// Stand-in for TerraBlender: ParameterUtils, named climate ranges and a builder of parameter points.
package terrablender.api;

import net.minecraft.world.level.biome.Climate;

import java.util.ArrayList;
import java.util.List;

public class ParameterUtils {
    private static Climate.Parameter span(float min, float max) { return Climate.Parameter.span(min, max); }

    public enum Temperature {
        ICY(-1.0f, -0.45f), COOL(-0.45f, -0.15f), NEUTRAL(-0.15f, 0.2f), WARM(0.2f, 0.55f), HOT(0.55f, 1.0f), FULL_RANGE(-1.0f, 1.0f);
        private final Climate.Parameter p;
        Temperature(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
        public static Climate.Parameter span(Temperature a, Temperature b) { return Climate.Parameter.span(a.p, b.p); }
    }

    public enum Humidity {
        ARID(-1.0f, -0.35f), DRY(-0.35f, -0.1f), NEUTRAL(-0.1f, 0.1f), WET(0.1f, 0.3f), HUMID(0.3f, 1.0f), FULL_RANGE(-1.0f, 1.0f);
        private final Climate.Parameter p;
        Humidity(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
        public static Climate.Parameter span(Humidity a, Humidity b) { return Climate.Parameter.span(a.p, b.p); }
    }

    public enum Continentalness {
        DEEP_OCEAN(-1.05f, -0.455f), OCEAN(-0.455f, -0.19f), COAST(-0.19f, -0.11f), NEAR_INLAND(-0.11f, 0.03f),
        MID_INLAND(0.03f, 0.3f), FAR_INLAND(0.3f, 1.0f), FULL_RANGE(-1.2f, 1.0f);
        private final Climate.Parameter p;
        Continentalness(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
        public static Climate.Parameter span(Continentalness a, Continentalness b) { return Climate.Parameter.span(a.p, b.p); }
    }

    public enum Erosion {
        FULL_RANGE(-1.0f, 1.0f);
        private final Climate.Parameter p;
        Erosion(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
    }

    public enum Weirdness {
        FULL_RANGE(-1.0f, 1.0f);
        private final Climate.Parameter p;
        Weirdness(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
    }

    public enum Depth {
        SURFACE(0.0f, 0.0f), UNDERGROUND(0.2f, 0.9f), FLOOR(1.0f, 1.0f), FULL_RANGE(0.0f, 1.0f);
        private final Climate.Parameter p;
        Depth(float a, float b) { p = ParameterUtils.span(a, b); }
        public Climate.Parameter parameter() { return p; }
        public static Climate.Parameter span(Depth a, Depth b) { return Climate.Parameter.span(a.p, b.p); }
    }

    /** Every combination of the given ranges, one point each. */
    public static class ParameterPointListBuilder {
        private final List<Climate.Parameter> t = new ArrayList<>(), h = new ArrayList<>(), c = new ArrayList<>(),
                e = new ArrayList<>(), d = new ArrayList<>(), w = new ArrayList<>();
        private final List<Float> offsets = new ArrayList<>();

        public ParameterPointListBuilder temperature(Climate.Parameter... v) { t.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder temperature(Temperature... v) { for (Temperature x : v) t.add(x.parameter()); return this; }
        public ParameterPointListBuilder humidity(Climate.Parameter... v) { h.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder humidity(Humidity... v) { for (Humidity x : v) h.add(x.parameter()); return this; }
        public ParameterPointListBuilder continentalness(Climate.Parameter... v) { c.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder continentalness(Continentalness... v) { for (Continentalness x : v) c.add(x.parameter()); return this; }
        public ParameterPointListBuilder erosion(Climate.Parameter... v) { e.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder erosion(Erosion... v) { for (Erosion x : v) e.add(x.parameter()); return this; }
        public ParameterPointListBuilder depth(Climate.Parameter... v) { d.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder depth(Depth... v) { for (Depth x : v) d.add(x.parameter()); return this; }
        public ParameterPointListBuilder weirdness(Climate.Parameter... v) { w.addAll(List.of(v)); return this; }
        public ParameterPointListBuilder weirdness(Weirdness... v) { for (Weirdness x : v) w.add(x.parameter()); return this; }
        public ParameterPointListBuilder offset(Float... v) { offsets.addAll(List.of(v)); return this; }

        public List<Climate.ParameterPoint> build() {
            List<Climate.ParameterPoint> out = new ArrayList<>();
            for (Climate.Parameter a : or(t)) for (Climate.Parameter b : or(h)) for (Climate.Parameter cc : or(c))
                for (Climate.Parameter ee : or(e)) for (Climate.Parameter dd : or(d)) for (Climate.Parameter ww : or(w))
                    for (float o : offsets.isEmpty() ? List.of(0.0f) : offsets) out.add(Climate.parameters(a, b, cc, ee, dd, ww, o));
            return out;
        }
        private static List<Climate.Parameter> or(List<Climate.Parameter> l) { return l.isEmpty() ? List.of(Erosion.FULL_RANGE.parameter()) : l; }
    }
}
