/*
 * A server-driven mob that takes on one player's identity and six equipment slots, mirrors that
 * player's horizontal moves, then chases them and ends with a jumpscare. setTarget stores the
 * player's UUID, name and gear as synced data. m_6844_ decodes each gear string into an ItemStack
 * once, and m_7350_ clears that cached copy when its key changes. Each server tick counts age and
 * calls m_146870_ once LIFETIME_TICKS is reached or the target can't be found. Within
 * TRIGGER_RANGE it snaps once; otherwise it mirrors until LUNGE_AFTER_TICKS, then chases.
 * setTarget must run before the first server tick, or the empty UUID ends the mob at once.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.network.JumpscarePacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MimicEntity extends Mob {

    /**
     * The age check uses >= after the increment, so m_146870_ is called on the 600th server tick
     * even while a target is still present.
     */
    public static final int  LIFETIME_TICKS = 600;  // 30 seconds
    /**
     * The lifetime check runs first, so chasing covers ticks 200 to 599, which is 400 ticks unless
     * a snap comes earlier.
     */
    public static final int  LUNGE_AFTER_TICKS = 200; // 10 seconds
    /**
     * The comparison is <=, so a distance of exactly 4.0 already triggers the snap.
     */
    public static final double TRIGGER_RANGE = 4.0;
    /**
     * Used twice: once as the new value of Attributes.f_22279_ when lunging begins, and on every
     * lunge tick as the speed passed to m_5624_.
     */
    public static final double LUNGE_SPEED = 3.0;

    /**
     * Stays an empty Optional until setTarget runs; an empty value makes getTargetPlayer return
     * null.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET_PLAYER =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_PLAYER_NAME =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Each slot key holds an item tag written by CompoundTag.toString, or "" for an empty stack,
     * and is read back through stringToStack.
     */
    private static final EntityDataAccessor<String> DATA_SLOT_MAINHAND =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_SLOT_OFFHAND =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_SLOT_FEET =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_SLOT_LEGS =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_SLOT_CHEST =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_SLOT_HEAD =
            SynchedEntityData.m_135353_(MimicEntity.class, EntityDataSerializers.f_135030_);

    private int aliveTicks = 0;
    private boolean snapped = false;
    private boolean lunging = false;

    /**
     * Indexed by EquipmentSlot.ordinal(), so every slot's ordinal must be below 6; null means the
     * slot has not been decoded since its last change.
     */
    private final ItemStack[] equipmentCache = new ItemStack[6];

    // Last known player position for mirror-walk
    private double lastPlayerX = Double.NaN;
    /**
     * NaN means no player position has been sampled yet; tickMirror checks only the X value to
     * detect this.
     */
    private double lastPlayerY = Double.NaN;
    private double lastPlayerZ = Double.NaN;

    public MimicEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20225_(true); // silent
    }

    /**
     * Attributes.f_22279_ starts at 0.0 here and is raised to LUNGE_SPEED only when lunging
     * begins.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    // No name display, no damage, no pushing, no despawning
    public boolean m_6052_() { return false; }
    @Override public boolean m_8077_() { return false; }
    @Override public Component m_7770_() { return null; }
    public boolean m_20151_() { return false; }
    public Component m_7755_() { return Component.m_237119_(); }
    public Component m_5446_() { return Component.m_237119_(); }
    public boolean m_142391_() { return false; }
    @Override public boolean m_6469_(DamageSource s, float a) { return false; }
    @Override public boolean m_6673_(DamageSource s) { return true; }
    public boolean m_6785_(double d) { return false; }
    public boolean m_6094_() { return false; }

    /**
     * Every accessor needs a default registered here before setTarget or any getter touches it: an
     * empty Optional for the UUID and "" for each string.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TARGET_PLAYER, Optional.empty());
        this.f_19804_.m_135372_(DATA_PLAYER_NAME, "");
        this.f_19804_.m_135372_(DATA_SLOT_MAINHAND, "");
        this.f_19804_.m_135372_(DATA_SLOT_OFFHAND, "");
        this.f_19804_.m_135372_(DATA_SLOT_FEET, "");
        this.f_19804_.m_135372_(DATA_SLOT_LEGS, "");
        this.f_19804_.m_135372_(DATA_SLOT_CHEST, "");
        this.f_19804_.m_135372_(DATA_SLOT_HEAD, "");
    }

    /**
     * The player must be non-null. Gear is copied once, so later changes to the player's equipment
     * don't reach the mimic.
     */
    public void setTarget(Player player) {
        this.f_19804_.m_135381_(DATA_TARGET_PLAYER, Optional.of(player.m_20148_()));
        this.f_19804_.m_135381_(DATA_PLAYER_NAME, player.m_36316_().getName());
        copyEquipmentFrom(player);
    }

    private void copyEquipmentFrom(Player player) {
        this.f_19804_.m_135381_(DATA_SLOT_MAINHAND, stackToString(player.m_21205_()));
        this.f_19804_.m_135381_(DATA_SLOT_OFFHAND,  stackToString(player.m_21206_()));
        this.f_19804_.m_135381_(DATA_SLOT_FEET,     stackToString(player.m_6844_(EquipmentSlot.FEET)));
        this.f_19804_.m_135381_(DATA_SLOT_LEGS,     stackToString(player.m_6844_(EquipmentSlot.LEGS)));
        this.f_19804_.m_135381_(DATA_SLOT_CHEST,    stackToString(player.m_6844_(EquipmentSlot.CHEST)));
        this.f_19804_.m_135381_(DATA_SLOT_HEAD,     stackToString(player.m_6844_(EquipmentSlot.HEAD)));
    }

    private static EntityDataAccessor<String> accessorFor(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> DATA_SLOT_MAINHAND;
            case OFFHAND  -> DATA_SLOT_OFFHAND;
            case FEET     -> DATA_SLOT_FEET;
            case LEGS     -> DATA_SLOT_LEGS;
            case CHEST    -> DATA_SLOT_CHEST;
            case HEAD     -> DATA_SLOT_HEAD;
        };
    }

    /**
     * Decodes lazily and then returns the same cached instance. For example, an empty chest string
     * decodes once to ItemStack.f_41583_, and that result is reused until m_7350_ clears the slot.
     */
    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack cached = equipmentCache[slot.ordinal()];
        if (cached == null) {
            cached = stringToStack(this.f_19804_.m_135370_(accessorFor(slot)));
            equipmentCache[slot.ordinal()] = cached;
        }
        return cached;
    }

    /**
     * Only the slot whose key changed is cleared, so the next m_6844_ call re-parses just that
     * string; other keys pass straight through to super.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Invalidate cache when synced data changes
        if      (key == DATA_SLOT_MAINHAND) equipmentCache[EquipmentSlot.MAINHAND.ordinal()] = null;
        else if (key == DATA_SLOT_OFFHAND)  equipmentCache[EquipmentSlot.OFFHAND.ordinal()]  = null;
        else if (key == DATA_SLOT_FEET)     equipmentCache[EquipmentSlot.FEET.ordinal()]     = null;
        else if (key == DATA_SLOT_LEGS)     equipmentCache[EquipmentSlot.LEGS.ordinal()]     = null;
        else if (key == DATA_SLOT_CHEST)    equipmentCache[EquipmentSlot.CHEST.ordinal()]    = null;
        else if (key == DATA_SLOT_HEAD)     equipmentCache[EquipmentSlot.HEAD.ordinal()]     = null;
    }

    /**
     * Writes are ignored, so gear can only change through the synced strings that setTarget sets.
     */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // read-only— server handles writes via SynchedEntityData
    }

    /**
     * An empty stack maps to "" so that stringToStack can return the empty stack without parsing
     * anything.
     */
    private static String stackToString(ItemStack stack) {
        if (stack.m_41619_()) return "";
        CompoundTag tag = new CompoundTag();
        stack.m_41739_(tag);
        return tag.toString();
    }

    /**
     * A null string, an empty string or any exception during parsing or item reading all give
     * ItemStack.f_41583_.
     */
    private static ItemStack stringToStack(String s) {
        if (s == null || s.isEmpty()) return ItemStack.f_41583_;
        try {
            CompoundTag tag = TagParser.m_129359_(s);
            return ItemStack.m_41712_(tag);
        } catch (Exception e) {
            return ItemStack.f_41583_;
        }
    }

    public Optional<UUID> getTargetUUID() {
        return this.f_19804_.m_135370_(DATA_TARGET_PLAYER);
    }

    public String getTargetName() {
        return this.f_19804_.m_135370_(DATA_PLAYER_NAME);
    }

    /**
     * On the client this only runs super. On the server the order matters: age is checked first,
     * the snap before the lunge, and a snapping tick returns without moving.
     */
    @Override
    public void m_8119_() {
        if (m_9236_().m_5776_()) {
            super.m_8119_();
            return;
        }

        aliveTicks++;

        if (aliveTicks >= LIFETIME_TICKS) {
            m_146870_();
            return;
        }

        Player target = getTargetPlayer();
        if (target == null) {
            m_146870_();
            return;
        }

        // snapped is set before triggerSnap. A target that isn't a ServerPlayer gets no snap and
        // no retry, and the mob keeps mirroring or lunging.
        if (!snapped && m_20270_(target) <= TRIGGER_RANGE) {
            snapped = true;
            triggerSnap(target);
            return;
        }

        // The flag makes the speed change happen once, on the first tick at or past
        // LUNGE_AFTER_TICKS.
        if (!lunging && aliveTicks >= LUNGE_AFTER_TICKS) {
            lunging = true;
            this.m_21051_(Attributes.f_22279_).m_22100_(LUNGE_SPEED);
        }

        if (lunging) {
            tickLunge(target);
        } else {
            tickMirror(target);
        }
    }

    private void tickMirror(Player target) {
        // First tick:
        if (Double.isNaN(lastPlayerX)) {
            lastPlayerX = target.m_20185_();
            lastPlayerY = target.m_20186_();
            lastPlayerZ = target.m_20189_();
            super.m_8119_(); // still update walk animation state
            return;
        }

        // How fast is the player moving?
        double playerDx = target.m_20185_() - lastPlayerX;  // Gets the players last x and z position then subtracts it from their current
        double playerDy = target.m_20186_() - lastPlayerY;
        double playerDz = target.m_20189_() - lastPlayerZ;  // playerDx/dy/dz = players movement since last tick

        // 'Update' players position for next movement check
        lastPlayerX = target.m_20185_();
        lastPlayerY = target.m_20186_();
        lastPlayerZ = target.m_20189_();

        // Move opposite to the player's horizontal movement, at the player's height
        // "Mirror" direction = rotate by 180 degrees
        double newX = m_20185_() - playerDx;
        double newY = target.m_20186_();
        double newZ = m_20189_() - playerDz;
        // The yaw is the player's plus 180, so a player yaw of 90 gives 270.
        float newYRot = target.m_146908_() + 180f;

        m_6034_(newX, newY, newZ);
        m_146922_(newYRot);
        this.f_20883_ = newYRot;
        this.f_20884_ = newYRot;

        // Match pose
        this.m_20124_(target.m_20089_());
        this.m_6858_(target.m_20142_());
        this.m_20260_(target.m_6144_());

        // Drive limb swing so legs animate
        float speed = (float) Math.sqrt(playerDx * playerDx + playerDz * playerDz);
        this.f_267362_.m_267566_(speed * 4f, 0.4f);

        // super runs after the pose and limb values are set. The position is reset afterwards so
        // that the reset always overrides it.
        super.m_8119_();

        // Undo any movement from the regular tick and look at the player
        m_6034_(newX, newY, newZ);
        this.m_20334_(0, 0, 0);
        this.m_21563_().m_24960_(target, 360f, 360f);
    }

    private void tickLunge(Player target) {
        this.m_21573_().m_5624_(target, LUNGE_SPEED);
        super.m_8119_();
    }

    /**
     * Returns null when no UUID is stored, on a non-server level, or when m_46003_ finds no
     * player; m_8119_ treats null as the end of life.
     */
    private Player getTargetPlayer() {
        Optional<UUID> uuid = getTargetUUID();
        if (uuid.isEmpty()) return null;
        if (m_9236_() instanceof ServerLevel serverLevel)
            return serverLevel.m_46003_(uuid.get());
        return null;
    }

    /**
     * A non-ServerPlayer target gets nothing. A ServerPlayer gets the packet, then a sound at the
     * mimic's position at volume 1.5 and pitch 1.0, then m_146870_.
     */
    private void triggerSnap(Player target) {
        if (target instanceof ServerPlayer serverPlayer) {
            ModNetworking.sendToPlayer(serverPlayer, new JumpscarePacket());
            m_9236_().m_5594_(null, m_20183_(),
                    (SoundEvent) ModSounds.MIMIC_SNAP.get(),
                    SoundSource.HOSTILE, 1.5f, 1.0f);
            m_146870_();
        }
    }
}
