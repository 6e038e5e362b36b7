// Stand-in for Minecraft 1.20.1: MapColor, only the members Belowland calls.
package net.minecraft.world.level.material;

/** A map colour: its index and RGB value are kept. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);

    public final int id;
    public final int col;

    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
