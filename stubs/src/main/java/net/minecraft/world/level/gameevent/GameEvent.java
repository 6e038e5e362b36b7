// Stand-in for Minecraft 1.20.1: GameEvent, a named vibration-style event (only noted here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157793_ = new GameEvent("block_close");
    private final String name;
    public GameEvent(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
