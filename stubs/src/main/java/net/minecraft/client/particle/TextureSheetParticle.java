// Stand-in for Minecraft 1.20.1: TextureSheetParticle, only the members Belowland calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    public void m_108335_(SpriteSet sprites) { setSprite(sprites.get(f_107223_)); }

    public void m_108339_(SpriteSet sprites) { if (m_107276_()) setSprite(sprites.get(f_107224_, f_107225_)); }

    public TextureAtlasSprite spriteInternal() { return sprite; }
}
