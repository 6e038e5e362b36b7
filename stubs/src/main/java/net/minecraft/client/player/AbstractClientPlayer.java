// Stand-in for Minecraft 1.20.1: AbstractClientPlayer, a player as the client sees it (with a skin).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Default skin only; Minecraft prefers a downloaded skin.
     */
    public ResourceLocation m_108560_() { return DefaultPlayerSkin.m_118627_(m_20148_()); }
}
