// Stand-in for Minecraft 1.20.1: TooltipFlag, only the members Belowland calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();

    /** Host-internal: plain tooltips (advanced = F3+H off). */
    TooltipFlag NORMAL = () -> false;
}
