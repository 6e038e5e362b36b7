// Stand-in for TerraBlender: Regions, the registered regions (kept in order).
package terrablender.api;

import java.util.ArrayList;
import java.util.List;

public class Regions {
    private static final List<Region> REGIONS = new ArrayList<>();

    public static synchronized void register(Region region) { REGIONS.add(region); }

    /** Host: regions of one type. */
    public static synchronized List<Region> get(RegionType type) {
        return REGIONS.stream().filter(r -> r.getType() == type).toList();
    }
}
