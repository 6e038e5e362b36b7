package com.talvelor.belowland.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;

public final class MeltingGuySpawner {

  private MeltingGuySpawner() {}

  public static MeltingGuyEntity spawn(
      ServerLevel level, double x, double y, double z, float fallbackYaw) {
    BlockPos cell = BlockPos.m_274561_(x, y, z);
    // Step up (at most 5 blocks) until the spawn cell is air.
    for (int i = 0; i < 5 && !level.m_8055_(cell).m_60795_(); i++) {
      cell = cell.m_7494_();
      y += 1.0;
    }
    if (!level.m_8055_(cell).m_60795_()) return null;

    MeltingGuyEntity ent = ModEntities.MELTING_GUY.get().m_20615_(level);
    if (ent == null) return null;
    ent.m_7678_(x, y, z, fallbackYaw, 0.0F);
    // Start from the requested yaw; mounting to a wall overrides it when a suitable wall is found.
    ent.lockOrientation(fallbackYaw);
    ent.mountToWall();
    ent.m_6518_(level, level.m_6436_(cell), MobSpawnType.EVENT, null, null);
    ent.m_21530_();
    level.m_7967_(ent);
    return ent;
  }

  public static MeltingGuyEntity spawnFacing(
      ServerLevel level, double x, double y, double z, double lookAtX, double lookAtZ) {
    // Yaw that faces the look-at point.
    float yaw = (float) (Mth.m_14136_(lookAtZ - z, lookAtX - x) * (180.0 / Math.PI)) - 90.0F;
    return spawn(level, x, y, z, yaw);
  }
}
