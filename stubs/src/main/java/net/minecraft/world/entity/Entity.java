// Stand-in for Minecraft 1.20.1: Entity, anything that lives in a level (position, rotation, motion, box, data).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround;
    public boolean f_19862_, f_19863_, f_201939_, f_19864_, f_19812_, f_19794_, f_19811_;
    public int f_19797_, f_19802_;
    public float f_19789_, f_19787_, f_19867_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean invisible, noGravity, silent, invulnerable, shiftKeyDown, sprinting;
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        m_6034_(0, 0, 0);
        m_8097_();
    }

    // ---- identity
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    /** Host: gives the entity a fixed UUID (a player's profile id). */
    public void setUUIDInternal(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    /** Host: moves the entity into another level's keeping (dimension change). */
    public void setLevelInternal(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return f_19796_; }
    protected void m_8097_() { }
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) { }
    public Set<String> m_19880_() { return tags; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names
    public Component m_7755_() { return customName != null ? customName : type.descriptionInternal(); }
    /**
     * The game adds team colours and a hover event to this name; the stub returns it plain.
     */
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    /**
     * Fixed false here; the game reads it from synced entity data.
     */
    public boolean m_20151_() { return false; }
    public void m_213846_(Component message) { }

    // ---- position and rotation
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + m_20206_() * scale; }
    public double m_20188_() { return y + m_20192_(); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public net.minecraft.world.level.ChunkPos m_146902_() { return new net.minecraft.world.level.ChunkPos(m_20183_()); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    public BlockState m_20075_() { return level.m_8055_(m_20183_()); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial, f_19856_ + (z - f_19856_) * partial);
    }
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = type == null ? new AABB(x, y, z, x, y, z) : type.m_20680_().m_20384_(x, y, z);
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        m_146867_();
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** Sets the old position and rotation to the current ones (no interpolation). */
    public void m_146867_() {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }
    public float m_5686_(float partial) { return partial == 1f ? xRot : f_19860_ + (xRot - f_19860_) * partial; }
    public Direction m_6350_() { return Direction.m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public Vec3 m_20154_() { return m_20252_(1f); }
    public Vec3 m_20252_(float partial) { return viewVector(m_5686_(partial), partial == 1f ? yRot : f_19859_ + (yRot - f_19859_) * partial); }
    private static Vec3 viewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float partial) {
        Vec3 p = m_20318_(partial);
        return p.m_82520_(0, m_20192_(), 0);
    }

    // ---- distances
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- size
    public AABB m_20191_() { return bb; }
    /**
     * Size comes from the type alone, whatever the pose; the game sizes the box per pose, and
     * subclasses such as the player set their own eye height.
     */
    public float m_20205_() { return type.m_20680_().width; }
    public float m_20206_() { return type.m_20680_().height; }
    public float m_20192_() { return m_20206_() * 0.85f; }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); f_19812_ = true; }
    /** Moves by the motion; unless noPhysics, a solid block stops it (floor, ceiling, wall) and a landing ends a fall. */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (motion.m_82556_() == 0 && !onGround && !noGravity) motion = new Vec3(0, -1.0E-4, 0);
        double nx = x + motion.f_82479_, ny = y + motion.f_82480_, nz = z + motion.f_82481_;
        boolean landed = false;
        f_19862_ = f_19863_ = f_201939_ = false;
        if (!f_19794_ && level != null) {
            double top = Math.min(1.0, m_20206_() - 0.01);
            if (solidAt(nx, y + 0.01, nz) || solidAt(nx, y + top, nz)) { nx = x; nz = z; f_19862_ = true; }
            if (motion.f_82480_ <= 0 && solidAt(nx, ny, nz)) {
                ny = Math.floor(ny) + 1; landed = f_19863_ = f_201939_ = true;
            } else if (motion.f_82480_ > 0 && solidAt(nx, ny + m_20206_(), nz)) { ny = y; f_19863_ = true; }
            if (f_19863_) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        double ox = x, oz = z;
        m_6034_(nx, ny, nz);
        f_19787_ += (float) Math.sqrt((x - ox) * (x - ox) + (z - oz) * (z - oz)) * 0.6f;
        onGround = landed || !f_19794_ && motion.f_82480_ <= 0 && level != null && solidAt(x, y - 0.01, z);
        if (m_20069_()) f_19789_ = 0;
        else if (onGround) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1f, m_269291_().sourceInternal(net.minecraft.world.damagesource.DamageTypes.f_268671_, null, null));
            f_19789_ = 0;
        } else if (motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
    }
    /** Host: whether the block at this point of the entity's level has a collision shape. */
    public boolean solidAt(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_183634_() { f_19789_ = 0f; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public int m_6056_() { return 3; }

    // ---- surroundings
    public boolean m_20069_() { return fluidIs(true); }
    public boolean m_5842_() {
        BlockPos eye = BlockPos.m_274561_(x, m_20188_(), z);
        return level != null && level.m_8055_(eye).m_60819_().m_205070_(FluidTags.f_13131_);
    }
    public boolean m_20072_() { return m_20069_(); }
    public boolean m_20077_() { return fluidIs(false); }
    private boolean fluidIs(boolean water) {
        if (level == null) return false;
        BlockState s = level.m_8055_(m_20183_());
        return water ? s.m_60819_().m_205070_(FluidTags.f_13131_) : s.m_60713_(Blocks.f_49991_);
    }

    // ---- flags
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_6047_() { return shiftKeyDown; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_6051_() { return false; }
    public boolean m_6052_() { return true; }
    public boolean m_142391_() { return true; }
    public boolean m_6063_() { return true; }
    public boolean m_6072_() { return false; }
    protected boolean m_6129_() { return false; }
    public boolean m_5825_() { return type.fireImmuneInternal(); }
    public boolean isOnFireInternal() { return remainingFireTicks > 0 && !m_5825_(); }
    /**
     * The game shortens burning for a living entity by its fire protection; this stub does not.
     */
    public void setSecondsOnFireInternal(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public boolean m_5833_() { return false; }
    /**
     * The game also counts a removed entity as invulnerable and lets a creative player's attack
     * past the flag; here only the flag and the tag count.
     */
    public boolean m_6673_(DamageSource source) { return invulnerable && !source.isBypassInvulInternal(); }

    // ---- damage
    public DamageSources m_269291_() { return DamageSources.of(level); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public void m_6123_(Player player) { }
    protected void m_7324_(Entity e) { }

    protected void m_19970_(LivingEntity attacker, Entity target) { }

    // ---- riding
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    protected boolean m_7341_(Entity vehicle) { return true; }
    /**
     * The game also refuses a vehicle that already rides this entity anywhere up its chain, and
     * asks the vehicle whether it takes the passenger; this stub checks neither.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle || !force && !m_7341_(vehicle)) return false;
        if (this.vehicle != null) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }

    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        net.minecraft.world.entity.item.ItemEntity e = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        e.m_32060_();
        level.m_7967_(e);
        return e;
    }

    // ---- sounds
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }
    protected void m_7355_(BlockPos pos, BlockState state) { }

    // ---- life
    public void m_8119_() { baseTickInternal(); }
    /** Host: the base tick: old position kept, tickCount++, fire, below the world. */
    public void baseTickInternal() {
        m_146867_();
        f_19797_++;
        f_19867_ = f_19787_;
        // Unlike the game's base tick, burning here only counts down and never hurts, and water,
        // lava, portals and freezing are not handled.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (y < (level == null ? -2048 : level.m_141937_() - 64)) outOfWorldInternal();
    }
    protected void outOfWorldInternal() { m_146870_(); }
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }
    /** Host: clears the removal mark (an entity re-added after a dimension change). */
    public void unsetRemovedInternal() { removalReason = null; }
    public void onAddedToWorld() { }
    public void onRemovedFromWorld() { }

    // ---- saving
    protected void m_7378_(CompoundTag tag) { }
    protected void m_7380_(CompoundTag tag) { }
    /** Host: writes this entity (position, rotation, motion, flags, persistent data, then the subclass data). */
    public CompoundTag saveInternal(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(type.idInternal()));
        // The game saves position, motion and rotation as lists under Pos, Motion and Rotation;
        // these separate keys do not match its format.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MX", deltaMovement.f_82479_); tag.m_128347_("MY", deltaMovement.f_82480_); tag.m_128347_("MZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invisible", invisible);
        tag.m_128362_("UUID", uuid);
        // The game saves the name as a JSON text component; only its plain string is kept here, so
        // styling is lost.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        // The game saves tags as a list; here they share one string, split by newlines on load.
        tag.m_128359_("Tags", String.join("\n", tags));
        m_7380_(tag);
        return tag;
    }
    /** Host: reads what saveInternal wrote. */
    public void loadInternal(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MX"), tag.m_128459_("MY"), tag.m_128459_("MZ"));
        yRot = tag.m_128457_("YRot"); xRot = tag.m_128457_("XRot");
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        invisible = tag.m_128471_("Invisible");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        tags.clear();
        for (String t : tag.m_128461_("Tags").split("\n")) if (!t.isEmpty()) tags.add(t);
        m_7378_(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " #" + id + " " + x + ", " + y + ", " + z + "]";
    }
}
