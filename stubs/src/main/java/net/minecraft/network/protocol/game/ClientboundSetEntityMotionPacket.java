// Stand-in for Minecraft 1.20.1: ClientboundSetEntityMotionPacket, an entity's new motion for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, Vec3 motion) implements Packet<Object> {
    /**
     * Exact in this stub; Minecraft clamps each axis to ±3.9.
     */
    public ClientboundSetEntityMotionPacket(Entity e) { this(e.m_19879_(), e.m_20184_()); }
}
