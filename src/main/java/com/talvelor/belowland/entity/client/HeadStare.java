/*
 * Turns a GeckoLib model's head bone toward the client's player. It finds the bone, works out yaw
 * and pitch toward the player, makes the yaw relative to the body, and writes all three rotations
 * in radians over the bone's earlier values.
 */
package com.talvelor.belowland.entity.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

// Поворот головы модели вслед за игроком через bone "Head" / "head" в .geo.json.
final class HeadStare {

    private HeadStare() {}

    static void apply(BakedGeoModel baked, LivingEntity entity) {
        if (baked == null) return;

        // The lookup tries "Head" and then "head". If neither bone exists, or f_91074_ is null
        // below, the bone keeps its animated pose.
        GeoBone head = baked.getBone("Head")
                .or(() -> baked.getBone("head"))
                .orElse(null);
        if (head == null) return;

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        double dx = player.m_20185_() - entity.m_20185_();
        // The aim point is m_20186_ plus 0.85 of m_20206_, so values 64 and 2 give 65.7.
        double dy = player.m_20188_() - (entity.m_20186_() + entity.m_20206_() * 0.85);
        double dz = player.m_20189_() - entity.m_20189_();
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // Направление на игрока в градусах yaw/pitch.
        float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, hDist));

        float partial = Minecraft.m_91087_().m_91296_();
        float bodyYaw = Mth.m_14179_(partial, entity.f_20884_, entity.f_20883_);
        float relYaw = Mth.m_14177_(targetYaw - bodyYaw);

        // A player 3 above the aim point at hDist 3 gives atan2 of 45°, targetPitch -45, and rotX
        // +0.785 rad.
        head.setRotX((float) Math.toRadians(-targetPitch));
        head.setRotY((float) Math.toRadians(-relYaw));
        head.setRotZ(0.0f);
    }
}
