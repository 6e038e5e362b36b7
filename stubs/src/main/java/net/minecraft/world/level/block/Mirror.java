// Stand-in for Minecraft 1.20.1: Mirror, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** LEFT_RIGHT swaps north/south, FRONT_BACK swaps east/west. */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction m_54848_(Direction d) {
        if (this == LEFT_RIGHT && (d == Direction.NORTH || d == Direction.SOUTH)) return d.m_122424_();
        if (this == FRONT_BACK && (d == Direction.EAST || d == Direction.WEST)) return d.m_122424_();
        return d;
    }

}
