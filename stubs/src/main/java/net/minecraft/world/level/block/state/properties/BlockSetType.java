// Stand-in for Minecraft 1.20.1: BlockSetType, only the members Belowland calls.
package net.minecraft.world.level.block.state.properties;

/** Material set of doors and trapdoors (only its name is kept). */
public record BlockSetType(String name) {
    public static final BlockSetType f_271132_ = new BlockSetType("iron");
    public static final BlockSetType f_271198_ = new BlockSetType("oak");
}
