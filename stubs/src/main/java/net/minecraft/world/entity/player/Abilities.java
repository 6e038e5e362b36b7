// Stand-in for Minecraft 1.20.1: Abilities, what a player's game mode allows (flying, instant building ...).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_, f_35937_;
    public boolean invulnerable, mayfly;
}
