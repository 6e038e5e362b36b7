package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.projectile.ConcreteProjectileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MeltingGuyEntity extends Monster implements GeoEntity {

  // Which side of a wall this statue mounts on, shared with clients so the model can be rotated
  // flush against the wall (-1 = no wall found).
  private static final EntityDataAccessor<Integer> DATA_WALL_DIR =
      SynchedEntityData.m_135353_(MeltingGuyEntity.class, EntityDataSerializers.f_135028_);

  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

  private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
  private static final RawAnimation THROW = RawAnimation.begin().thenPlay("grabandthrow");

  private static final double THROW_RANGE = 22.0;
  private static final int THROW_ANIM_TICKS = 30;
  private static final int RELEASE_AT = 20; // tick of the throw animation at which the glob is fired
  // How far to scan for a solid wall next to the statue (it mounts on walls up to this many
  // blocks away).
  private static final int WALL_SCAN = 4;
  // How far its arm pokes out from the plaque. Blocks immediately in front of that arm mean it
  // has nowhere to reach, so the Guy refuses to mount there.
  private static final int BODY_REACH = 3;
  private static final int THROW_COOLDOWN = 70;
  private static final float THROW_SPEED = 1.15F;
  private static final float THROW_INACCURACY = 1.0F;
  // Once it has seen no player within DESPAWN_RANGE for DESPAWN_AFTER ticks (8s) it despawns.
  private static final double DESPAWN_RANGE = 64.0;
  private static final int DESPAWN_AFTER = 160;

  /**
   * The first throw cannot start until 40 ticks after creation.
   */
  private int cooldown = 40;
  /**
   * -1 means no throw in progress; 0 and up counts ticks into the throw animation.
   */
  private int throwTimer = -1;
  private int idleTicks = 0;

  // Yaw the placement locked, re-applied every server tick so nothing can turn it off its wall.
  private float lockedYaw = 0.0F;

  public MeltingGuyEntity(EntityType<? extends Monster> type, Level level) {
    super(type, level);
    this.m_21530_();
    this.m_20242_(true);
    this.f_21364_ = 0;
  }

  @Override
  protected void m_8097_() {
    super.m_8097_();
    this.f_19804_.m_135372_(DATA_WALL_DIR, -1);
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Monster.m_33035_()
        .m_22268_(Attributes.f_22276_, 80.0)
        .m_22268_(Attributes.f_22279_, 0.0)
        .m_22268_(Attributes.f_22277_, 48.0)
        .m_22268_(Attributes.f_22281_, 0.0)
        .m_22268_(Attributes.f_22278_, 1.0);
  }

  /** The horizontal direction of the wall it was mounted on, or null if no wall was found. */
  public Direction getWallDir() {
    int v = this.f_19804_.m_135370_(DATA_WALL_DIR);
    return v < 0 ? null : Direction.m_122407_(v);
  }

  private void setWallDir(Direction d) {
    this.f_19804_.m_135381_(DATA_WALL_DIR, d == null ? -1 : d.m_122416_());
  }

  /** Snap every yaw field to the given yaw and remember it. */
  public void lockOrientation(float yaw) {
    this.lockedYaw = yaw;
    this.m_146922_(yaw);
    this.f_19859_ = yaw;
    this.m_5618_(yaw);
    this.m_5616_(yaw);
    this.f_20886_ = yaw;
    this.f_20884_ = yaw;
  }

  /**
   * Finds the nearest wall beside the statue that leaves room for its arm on the opposite side,
   * records it and turns the statue to face away from that wall. If no wall qualifies, the wall
   * direction is cleared and the current orientation is kept.
   */
  public void mountToWall() {
    BlockPos origin = this.m_20183_();

    // Find the wall with the nearest surface that ALSO has room for the arm on the cavern
    // side. Taking the nearest wall regardless could leave the arm clipped into a block.
    Direction best = null;
    int bestDist = Integer.MAX_VALUE;
    for (Direction d : Direction.Plane.HORIZONTAL) {
      int wallAt = -1;
      for (int i = 1; i <= WALL_SCAN; i++) {
        // The scan starts at 1, so a block directly adjacent counts as a wall at distance 1.
        if (this.m_9236_().m_8055_(origin.m_5484_(d, i)).m_280296_()) {
          wallAt = i;
          break;
        }
      }
      // Strictly nearer only: on a tie the earlier direction in Direction.Plane.HORIZONTAL order
      // wins.
      if (wallAt < 0 || wallAt >= bestDist) continue;
      // A wall qualifies only if the side facing away from it is clear for BODY_REACH blocks.
      // Otherwise a farther wall may be chosen, or none.
      if (!protrusionClear(origin, d.m_122424_())) continue;
      bestDist = wallAt;
      best = d;
    }
    setWallDir(best);
    if (best != null) lockOrientation(best.m_122424_().m_122435_());
  }

  /** True only if BODY_REACH blocks away from the wall are solid-free, so the arm
   *  reaches into open space instead of clipping into a block. */
  private boolean protrusionClear(BlockPos origin, Direction awayFromWall) {
    for (int i = 1; i <= BODY_REACH; i++) {
      if (this.m_9236_().m_8055_(origin.m_5484_(awayFromWall, i)).m_280296_()) return false;
    }
    return true;
  }

  @Override
  public boolean m_6094_() {
    return false;
  }

  // Despawning is handled in tick.
  @Override
  public boolean m_6785_(double distanceSquared) {
    return false;
  }

  @Override
  public boolean m_6673_(DamageSource source) {
    return source.m_276093_(DamageTypes.f_268612_)
        || source.m_276093_(DamageTypes.f_268671_)
        || source.m_276093_(DamageTypes.f_268724_)
        || super.m_6673_(source);
  }

  @Override
  public void m_7380_(CompoundTag tag) {
    super.m_7380_(tag);
    tag.m_128350_("LockedYaw", this.lockedYaw);
    // -1 (no wall) survives the byte round trip, since it fits in a signed byte.
    tag.m_128344_("WallDir", (byte) this.f_19804_.m_135370_(DATA_WALL_DIR).intValue());
  }

  @Override
  public void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    // Yaw is re-applied only when saved; otherwise lockedYaw keeps its default of 0.
    if (tag.m_128441_("LockedYaw")) lockOrientation(tag.m_128457_("LockedYaw"));
    this.f_19804_.m_135381_(DATA_WALL_DIR, (int) tag.m_128445_("WallDir"));
  }

  @Override
  public void m_8107_() {
    super.m_8107_();
    this.m_20256_(Vec3.f_82478_);
    if (!this.m_9236_().f_46443_) {
      // lockedYaw is the source of truth; re-apply it after the base AI step so the statue
      // never turns.
      this.m_146922_(this.lockedYaw);
      this.m_5618_(this.lockedYaw);
      this.m_5616_(this.lockedYaw);
    }
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    if (this.m_9236_().f_46443_) return;

    // Despawn once nobody has been within DESPAWN_RANGE for DESPAWN_AFTER ticks.
    if (this.m_9236_().m_45930_(this, DESPAWN_RANGE) == null) {
      if (++this.idleTicks > DESPAWN_AFTER) {
        this.m_146870_();
        return;
      }
    } else {
      this.idleTicks = 0;
    }

    Player target = this.m_9236_().m_45930_(this, THROW_RANGE);

    // While a throw plays, the cooldown is frozen and no new throw starts. If no target is within
    // THROW_RANGE at exactly RELEASE_AT, nothing is fired, but the cooldown still follows.
    if (throwTimer >= 0) {
      throwTimer++;
      if (throwTimer == RELEASE_AT && target != null) {
        releaseConcrete(target);
      }
      if (throwTimer >= THROW_ANIM_TICKS) {
        throwTimer = -1;
        // The cooldown starts only after the animation ends, so throws start roughly 30 + 70 = 100
        // ticks apart.
        cooldown = THROW_COOLDOWN;
      }
      return;
    }

    if (cooldown > 0) {
      cooldown--;
      return;
    }

    if (target != null && this.m_142582_(target)) {
      throwTimer = 0;
      // These names must match the controller and triggerable animation registered in
      // registerControllers.
      this.triggerAnim("attack_ctrl", "grabandthrow");
    }
  }

  private void releaseConcrete(Player target) {
    // Launch from just above the statue's eyes toward the player's chest height.
    Vec3 from = new Vec3(this.m_20185_(), this.m_20188_() + 0.2, this.m_20189_());
    Vec3 to = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());

    Vec3 dir = to.m_82546_(from);
    // A near-zero direction falls back to +Z instead of normalising a zero vector.
    Vec3 dirN = dir.m_82556_() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();

    // Lead the arc by horizontal distance, so a near throw is flat and a long one lobs.
    double horiz = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
    // Example: at 10 blocks horizontally the lob is 0.06 * 10 + 0.5 = 1.1; at 20 blocks it is 1.7.
    // It is added to the raw y of dir, not to the normalised one.
    double lob = horiz * 0.06 + 0.5;

    // Spawn it just ahead of the statue along the launch direction.
    ConcreteProjectileEntity proj = new ConcreteProjectileEntity(this.m_9236_(), this);
    // The 0.8 offset is horizontal only; the glob starts at the launch height.
    proj.m_6034_(
        from.f_82479_ + dirN.f_82479_ * 0.8,
        from.f_82480_,
        from.f_82481_ + dirN.f_82481_ * 0.8);
    proj.m_6686_(dir.f_82479_, dir.f_82480_ + lob, dir.f_82481_, THROW_SPEED, THROW_INACCURACY);
    this.m_9236_().m_7967_(proj);

    this.m_9236_()
        .m_6263_(
            null,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            ModSounds.GOO_THROW.get(),
            SoundSource.HOSTILE,
            1.2F,
            1.0F);
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    controllers.add(
        new AnimationController<>(this, "main", 5, this::idlePredicate));

    controllers.add(
        new AnimationController<>(this, "attack_ctrl", 0, state -> PlayState.STOP)
            .triggerableAnim("grabandthrow", THROW));
  }

  private <E extends GeoEntity> PlayState idlePredicate(AnimationState<E> state) {
    return state.setAndContinue(IDLE);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }
}
