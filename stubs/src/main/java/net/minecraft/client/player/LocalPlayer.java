// Stand-in for Minecraft 1.20.1: LocalPlayer, the client's copy of the server player: synced from it each client tick, its own movement pushed back.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer server;
    private double sx, sy, sz;
    private float sYRot, sXRot;
    private Vec3 sMotion = Vec3.f_82478_;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
        server.m_36335_().sendToClientInternal(m_36335_());
        syncFromServer();
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
    }

    /** Host: the server player this one mirrors. */
    public ServerPlayer getServerPlayer() { return server; }

    /** Host: copies position, rotation, motion and movement state from the server player. */
    public void syncFromServer() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_());
        m_146926_(server.m_146909_());
        m_20256_(server.m_20184_());
        f_19789_ = server.f_19789_;
        f_19862_ = server.f_19862_;
        f_19863_ = server.f_19863_;
        f_201939_ = server.f_201939_;
        m_6858_(server.m_20142_());
        m_20260_(server.m_6144_());
        m_20124_(server.m_20089_());
        f_20883_ = server.f_20883_; f_20884_ = server.f_20884_;
        f_20885_ = server.f_20885_; f_20886_ = server.f_20886_;
        f_19797_ = server.f_19797_;
        sx = m_20185_(); sy = m_20186_(); sz = m_20189_();
        sYRot = m_146908_(); sXRot = m_146909_();
        sMotion = m_20184_();
        // The client's own inventory (what its inventory screen's slots show) mirrors the server player's.
        Inventory own = super.m_150109_(), theirs = server.m_150109_();
        for (int i = 0; i < theirs.m_6643_(); i++) if (own.m_8020_(i) != theirs.m_8020_(i)) own.m_6836_(i, theirs.m_8020_(i));
        own.f_35977_ = theirs.f_35977_;
    }

    /** Host: what the client's own code changed since the sync (position, rotation, motion) goes to the server player, as a real client's movement does. */
    public void pushToServer() {
        if (m_20185_() != sx || m_20186_() != sy || m_20189_() != sz) server.m_6034_(m_20185_(), m_20186_(), m_20189_());
        if (m_146908_() != sYRot) server.m_146922_(m_146908_());
        if (m_146909_() != sXRot) server.m_146926_(m_146909_());
        if (!m_20184_().equals(sMotion)) {
            server.m_20256_(m_20184_());
            server.f_19812_ = true;
        }
        if (f_19789_ == 0f) server.f_19789_ = 0f;
        server.m_6858_(m_20142_());
    }

    /**
     * These read the server player directly, where the game's client keeps its own values from
     * packets; while the superclass constructor runs, server is still null, so inherited values
     * are used.
     */
    @Override public UUID m_20148_() { return server == null ? super.m_20148_() : server.m_20148_(); }
    @Override public int m_19879_() { return server == null ? super.m_19879_() : server.m_19879_(); }
    @Override public boolean m_20096_() { return server == null ? super.m_20096_() : server.m_20096_(); }
    @Override public float m_21223_() { return server == null ? super.m_21223_() : server.m_21223_(); }
    @Override public float m_21233_() { return server == null ? super.m_21233_() : server.m_21233_(); }
    @Override public boolean m_21224_() { return server == null ? super.m_21224_() : server.m_21224_(); }
    @Override public boolean m_6084_() { return server == null ? super.m_6084_() : server.m_6084_(); }
    @Override public boolean m_21023_(MobEffect effect) { return server == null ? super.m_21023_(effect) : server.m_21023_(effect); }
    @Override public ItemStack m_21205_() { return server == null ? super.m_21205_() : server.m_21205_(); }
    @Override public ItemStack m_21206_() { return server == null ? super.m_21206_() : server.m_21206_(); }
    @Override public ItemStack m_21120_(InteractionHand hand) { return server == null ? super.m_21120_(hand) : server.m_21120_(hand); }
    @Override public boolean m_6117_() { return server == null ? super.m_6117_() : server.m_6117_(); }
    @Override public ItemStack m_21211_() { return server == null ? super.m_21211_() : server.m_21211_(); }
    @Override public boolean m_21255_() { return server == null ? super.m_21255_() : server.m_21255_(); }
    @Override public Inventory m_150109_() { return server == null ? super.m_150109_() : server.m_150109_(); }
    @Override public Abilities m_150110_() { return server == null ? super.m_150110_() : server.m_150110_(); }
    @Override public boolean m_7500_() { return server == null ? super.m_7500_() : server.m_7500_(); }
    @Override public boolean m_5833_() { return server == null ? super.m_5833_() : server.m_5833_(); }

    /** Host: closes the open container on both sides (the client's menu and the server player's). */
    public void closeContainerInternal() {
        if (server.f_36096_ != server.f_36095_) server.f_36096_.m_6877_(server);
        server.f_36096_ = server.f_36095_;
        f_36096_ = f_36095_;
    }

    /** Asks the server to respawn the player (the host's respawn hook). */
    public void m_7583_() { Minecraft.m_91087_().getRespawnHook().run(); }

    @Override
    public void m_213846_(Component message) { Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(message); }

    /**
     * Action-bar messages go to chat too; the game shows them above the hotbar instead.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) { m_213846_(message); }
}
