/*
 * Builds one fake render or engine error line and sends it to a single player's client inside a
 * FakeErrorPacket. `fire` picks a template at random from the level's random source. When the
 * template has a placeholder, it fills it with block coordinates near the player. The event
 * accepts every player and is usable up to three times per session.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.network.FakeErrorPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Sends the player a fake render/engine error message, filled in with
 * coordinates near them where the template has a placeholder.
 */
public class FakeRenderErrorEvent implements IEvent {

    /**
     * Entries with a %s get the nearby coordinates. `String.formatted` ignores surplus arguments,
     * so entries without a placeholder are sent unchanged.
     */
    private static final String[] ERROR_TEMPLATES = {
        "Failed to render chunk at %s",
        "Couldn't load section at %s: java.io.IOException: chunk corrupted",
        "Texture stitching failed for atlas: minecraft:textures/atlas/blocks.png",
        "Render setup failed: java.lang.OutOfMemoryError: Java heap space",
        "Couldn't process region %s: ConcurrentModificationException",
        "Failed to update section neighbors near %s",
        "Lighting engine failed at %s",
        "Section render failed: GL_INVALID_OPERATION (0x502)",
        "Block model error: minecraft:dirt - fallback model used",
        "GPU buffer overrun in chunk render at %s"
    };

    @Override public String id() { return "fake_render_error"; }
    @Override public boolean requiresSurface() { return false; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 10; }
    @Override public int maxAmmo() { return 3; }
    @Override public AmmoScope ammoScope() { return AmmoScope.SESSION; }

    /**
     * No per-player condition, so the weight and the session ammo are the only limits on how often
     * this fires.
     */
    @Override
    public boolean canFireFor(ServerPlayer player) { return true; }

    @Override
    public void fire(ServerPlayer player) {
        // The level's shared random source drives both the template pick and the coordinate
        // jitter.
        RandomSource rng = player.m_284548_().f_46441_;
        String template = ERROR_TEMPLATES[rng.m_188503_(ERROR_TEMPLATES.length)];
        // Each horizontal offset is a roll below 64 minus 32, so it lies in -32..31. For example,
        // a player at x=100 who rolls 10 is reported at x=78. The Y offset is zero, so the
        // player's own block height is shown.
        BlockPos near = player.m_20183_().m_7918_(
            rng.m_188503_(64) - 32, 0, rng.m_188503_(64) - 32);
        String coordStr = near.m_123341_() + ", " + near.m_123342_() + ", " + near.m_123343_();
        // The coordinates become one "x, y, z" string and fill the single %s.
        String message = template.formatted(coordStr);
        ModNetworking.sendToPlayer(player, new FakeErrorPacket(message));
    }
}
