// Stand-in for TerraBlender: RegionType, which dimension a region adds biomes to.
package terrablender.api;

public enum RegionType { OVERWORLD, NETHER }
