// Stand-in for Minecraft 1.20.1: ServerPlayer, the server's player: connection stand-in, level changes, respawn point.
package net.minecraft.server.level;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced, disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, new GameProfile(id, name));
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** After the player's tick the open menu sends its changes, and closes once no longer valid (as the game's ServerPlayer.tick). */
    @Override public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) {
            f_36096_.m_6877_(this);
            f_36096_ = f_36095_;
        }
    }

    /** Teleports, moving the player into the other level (and posting PlayerChangedDimensionEvent) when it differs. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        ServerLevel from = m_284548_();
        if (to != from) {
            if (m_5803_()) m_6145_(true, true);
            from.removeEntityInternal(this);
            setLevelInternal(to);
        }
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        if (to != from) {
            to.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
        }
    }

    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public BlockPos m_8961_() { return respawnPosition; }
    public float m_8962_() { return respawnAngle; }
    /**
     * The sendMessage flag is ignored and no PlayerSetSpawnEvent is posted, whereas in the game a
     * changed point sends the player a message and the event can cancel the change.
     */
    public void setRespawnPositionInternal(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) { respawnDimension = Level.f_46428_; respawnPosition = null; respawnAngle = 0; respawnForced = false; return; }
        respawnDimension = dimension; respawnPosition = pos; respawnAngle = angle; respawnForced = forced;
    }

    public boolean m_9232_() { return disconnected; }
    /** Host: the player has left the game. */
    public void disconnectInternal() { disconnected = true; }
}
