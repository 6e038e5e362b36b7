// Stand-in for Minecraft 1.20.1: PackCompatibility, whether a pack's format fits the game.
package net.minecraft.server.packs.repository;

public enum PackCompatibility {
    TOO_OLD, TOO_NEW, COMPATIBLE;
    public boolean m_10489_() { return this == COMPATIBLE; }
}
