// Stand-in for Minecraft 1.20.1: LivingEntity, an entity with health, attributes, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    public int deathTime, hurtTime;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public float f_20900_, f_20901_, f_20902_;
    protected boolean f_20899_;
    private float f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private float maxUpStep = 0.6f;
    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private BlockPos sleepingPos;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = net.minecraftforge.fml.ModLoader.entityAttributes().get(type);
        this.attributes = new AttributeMap(s != null ? s : defaultAttributesInternal());
        this.health = m_21233_();
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.f_41583_);
    }

    public static AttributeSupplier.Builder livingAttributesInternal() {
        return new AttributeSupplier.Builder().addInternal(Attributes.f_22276_).addInternal(Attributes.f_22278_)
                .addInternal(Attributes.f_22279_).addInternal(Attributes.ARMOR);
    }

    /** Host: the attributes of a type nothing registered a supplier for (vanilla types). */
    protected AttributeSupplier defaultAttributesInternal() { return livingAttributesInternal().m_22265_(); }

    // ---- attributes and health
    public AttributeMap attributesInternal() { return attributes; }
    public AttributeInstance m_21051_(Attribute a) { return attributes.instanceInternal(a); }
    public double m_21133_(Attribute a) { return attributes.valueOfInternal(a); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * No heal event is posted here, so no Forge handler can change or cancel the amount, unlike
     * Forge.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }
    public int m_21230_() { return attributes.hasInternal(Attributes.ARMOR) ? (int) m_21133_(Attributes.ARMOR) : 0; }
    public float speedInternal() { return (float) m_21133_(Attributes.f_22279_); }

    // ---- effects
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }
    public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); }
    public Collection<MobEffectInstance> activeEffectsInternal() { return activeEffects.values(); }
    /**
     * Always true in this stub, while Minecraft turns away regeneration and poison on undead mobs
     * and lets Forge veto the effect by event.
     */
    public boolean m_7301_(MobEffectInstance inst) { return true; }
    public final boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        if (!m_7301_(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.effectInternal());
        // Any effect of the same or a higher level replaces the old one outright, even with a
        // shorter duration, and no attribute modifiers or effect events follow; Minecraft keeps
        // the longer duration and applies each effect's modifiers.
        if (old != null && old.m_19564_() > inst.m_19564_()) return false;
        activeEffects.put(inst.effectInternal(), inst);
        if (inst.effectInternal() == MobEffects.f_19609_) m_6842_(true);
        return true;
    }
    public boolean removeEffectInternal(MobEffect e) {
        if (e == MobEffects.f_19609_) m_6842_(false);
        return activeEffects.remove(e) != null;
    }
    private void tickEffects() {
        for (MobEffectInstance inst : activeEffects.values().toArray(new MobEffectInstance[0])) {
            // Only f_19614_ acts per tick here, dealing 1 magic damage every 25 >> level ticks
            // (level 1 gives every 12), while Minecraft runs each active effect's own periodic
            // action.
            if (inst.effectInternal() == MobEffects.f_19614_ && health > 1f && f_19797_ % Math.max(1, 25 >> inst.m_19564_()) == 0)
                m_6469_(m_269291_().sourceInternal(DamageTypes.MAGIC, null, null), 1f);
            if (!inst.tickDownInternal()) removeEffectInternal(inst.effectInternal());
        }
    }

    // ---- equipment and hands
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.get(slot); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHandInternal(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // ---- using items
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        // No use-start event is posted, so no handler can cancel the use or change its length,
        // unlike Forge.
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedHand = hand;
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public int m_21212_() { return useItemRemaining; }
    public InteractionHand m_7655_() { return usedHand; }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    /** Host: the user lets go of the use key (bow release, shield lowered). */
    public void releaseUsingItemInternal() {
        // No use-stop event is posted before the item's release, unlike Forge.
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }
    private void tickUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) { m_5810_(); return; }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining == 0 && m_6117_()) {
            ItemStack used = useItem, copy = used.m_41777_();
            ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
            LivingEntityUseItemEvent.Finish ev = new LivingEntityUseItemEvent.Finish(this, copy, 0, result);
            MinecraftForge.EVENT_BUS.post(ev);
            if (ev.getResultStack() != used) setItemInHandInternal(usedHand, ev.getResultStack());
            m_5810_();
        }
    }
    public boolean m_21254_() {
        return m_6117_() && useItem.m_41780_() == UseAnim.BLOCK && useItem.m_41779_() - useItemRemaining >= 5;
    }
    public void m_21190_(InteractionHand hand) { m_9236_().m_7605_(this, (byte) (hand == InteractionHand.MAIN_HAND ? 47 : 48)); }
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    /**
     * This restarts the swing on every call and ignores updateSelf, while Minecraft leaves a swing
     * in its first half alone and sends the animation to clients.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { swinging = true; swingingArm = hand; swingTime = 0; }

    // ---- combat
    public LivingEntity lastHurtByMobInternal() { return lastHurtByMob; }
    public void setLastHurtByMobInternal(LivingEntity mob) { lastHurtByMob = mob; }
    public void m_21335_(Entity e) { if (e instanceof LivingEntity l) lastHurtMob = l; }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (amount > 0 && m_21254_() && blockedByShieldInternal(source)) {
            ShieldBlockEvent ev = new ShieldBlockEvent(this, source, amount);
            // The raised shield takes no durability loss and a melee attacker is not pushed back
            // here, unlike Minecraft.
            if (!MinecraftForge.EVENT_BUS.post(ev)) {
                amount -= ev.getBlockedDamage();
                if (amount <= 0) return false;
            }
        }
        if (f_19802_ > 10 && !source.isBypassInvulInternal()) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        // The target gets no knockback, hurt sound or wake-up from the hit, and no totem check
        // comes before death, unlike Minecraft.
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity l) setLastHurtByMobInternal(l);
        if (m_21224_()) m_6667_(source);
        return true;
    }
    private void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent ev = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.getAmount();
        // Armor, protection enchantments and absorption never lower the amount here, and Forge's
        // later damage event is not posted.
        MobEffectInstance res = activeEffects.get(MobEffects.f_19606_);
        if (res != null && !source.isBypassInvulInternal()) amount *= Math.max(0f, 1f - 0.2f * (res.m_19564_() + 1));
        if (amount <= 0) return;
        m_21153_(health - amount);
    }
    /** Host: whether a raised shield faces the damage (from the front, or no known direction). */
    public boolean blockedByShieldInternal(DamageSource source) {
        Vec3 from = source.sourcePositionInternal();
        if (from == null || source.isBypassInvulInternal()) return from != null;
        Vec3 view = m_20252_(1f), to = from.m_82546_(m_20182_()).m_82541_();
        return to.f_82479_ * view.f_82479_ + to.f_82481_ * view.f_82481_ > 0;
    }
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // A cancelled death lifts zero health to a small positive value here, while Forge's
            // hook just returns and leaves health as it is.
            if (health <= 0) health = 0.0001f;
            return;
        }
        // No loot drops on death in this stub, while Minecraft drops it at this point.
        dead = true;
        Entity killer = source.m_7639_();
        if (killer instanceof LivingEntity l) l.m_21335_(this);
        m_9236_().m_7605_(this, (byte) 3);
        m_20124_(Pose.DYING);
    }
    public boolean isDeadInternal() { return dead; }
    /** Host: brings a dead entity back (respawn): full health, no effects. */
    public void reviveInternal() { dead = false; health = m_21233_(); deathTime = 0; activeEffects.clear(); m_20124_(Pose.STANDING); }
    public void knockbackInternal(double strength, double x, double z) {
        // No knockback event is posted first, unlike Forge.
        strength *= 1.0 - (attributes.hasInternal(Attributes.f_22278_) ? m_21133_(Attributes.f_22278_) : 0);
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength), m = m_20184_();
        m_20334_(m.f_82479_ / 2 - d.f_82479_, m_20096_() ? Math.min(0.4, m.f_82480_ / 2 + strength) : m.f_82480_, m.f_82481_ / 2 - d.f_82481_);
    }
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = e.m_146892_();
        double len = from.m_82554_(to);
        // Sampling points every half block stands in for Minecraft's exact ray trace against block
        // shapes, so a thin gap or corner can be judged differently.
        for (double t = 0.5; t < len; t += 0.5) {
            Vec3 p = from.m_82520_((to.f_82479_ - from.f_82479_) * t / len, (to.f_82480_ - from.f_82480_) * t / len, (to.f_82481_ - from.f_82481_) * t / len);
            BlockState s = m_9236_().m_8055_(BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_));
            if (!s.m_60795_() && s.m_60819_().m_76178_()) return false;
        }
        return true;
    }
    @Override protected void outOfWorldInternal() { m_6469_(m_269291_().sourceInternal(DamageTypes.f_268724_, null, null), 4f); }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent ev = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        // Jump boost does not shorten the fall here, and no fall sound plays, unlike Minecraft.
        int dmg = (int) Math.ceil((ev.getDistance() - 3f) * ev.getDamageMultiplier());
        return dmg > 0 && m_6469_(source, dmg);
    }
    public net.minecraft.resources.ResourceLocation m_7582_() {
        net.minecraft.resources.ResourceLocation id = m_6095_().idInternal();
        return new net.minecraft.resources.ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1f; }

    // ---- sleeping
    public boolean m_5803_() { return sleepingPos != null; }
    public void startSleepingInternal(BlockPos pos) { sleepingPos = pos; m_20124_(Pose.SLEEPING); m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5); }
    public void stopSleepingInternal() { sleepingPos = null; m_20124_(Pose.STANDING); }

    // ---- movement
    public float maxUpStepInternal() { return maxUpStep; }
    public void m_274367_(float step) { maxUpStep = step; }
    public void m_6862_(boolean jumping) { f_20899_ = jumping; }
    public float m_6118_() { return 0.42f; }
    /**
     * Jump speed is a fixed 0.42, with no jump-boost or sprint bonus and no block jump factor,
     * unlike Minecraft.
     */
    protected void jumpInternal() { Vec3 m = m_20184_(); m_20334_(m.f_82479_, m_6118_(), m.f_82481_); f_19812_ = true; }
    /**
     * Always false here, so the climbing branch in m_21074_ runs only where a subclass overrides
     * it, while Minecraft checks the block at the feet.
     */
    public boolean m_6147_() { return false; }
    public boolean m_21255_() { return false; }
    protected boolean m_6107_() { return m_21224_(); }
    protected float m_6108_() { return 0.8f; }
    public boolean m_6040_() { return false; }
    protected void m_6138_() { }
    public void m_5616_(float rot) { f_20885_ = rot; }
    public void m_5618_(float rot) { f_20883_ = rot; }
    /** Moves by the input (strafe, up, forward) at the movement speed, with gravity and a plain floor. */
    public void m_7023_(Vec3 input) {
        // Ground friction is fixed at 0.546, the value for an ordinary block, so ice or slime move
        // like stone, while Minecraft reads the block below.
        float f = m_20096_() ? 0.546f : 0.91f;
        Vec3 m = m_21074_(input, f);
        double dy = m_20068_() ? m.f_82480_ * 0.98 : m_20096_() && m.f_82480_ <= 0 ? 0 : (m.f_82480_ - 0.08) * 0.98;
        if (m_20069_()) { f = m_6108_(); if (!m_20068_()) dy = m.f_82480_ * 0.8 - 0.02; }
        m_20334_(m.f_82479_ * f, dy, m.f_82481_ * f);
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        f_267362_.m_267566_((float) Math.sqrt(dx * dx + dz * dz) * 4f, 0.4f);
    }
    /** Applies the input to the motion, moves, and gives back the motion (climbing: up at a wall). */
    public Vec3 m_21074_(Vec3 input, float friction) {
        Vec3 m = m_20184_();
        if (input.m_82556_() > 1.0E-7) {
            double speed = m_20096_() ? speedInternal() : 0.02;
            Vec3 in = input.m_82556_() > 1 ? input.m_82541_() : input;
            double s = Math.sin(Math.toRadians(m_146908_())), c = Math.cos(Math.toRadians(m_146908_()));
            // Horizontal motion is replaced by input times speed instead of being added to the
            // current motion with friction scaling, as Minecraft does.
            m = new Vec3((in.f_82479_ * c - in.f_82481_ * s) * speed, m.f_82480_, (in.f_82481_ * c + in.f_82479_ * s) * speed);
        }
        boolean climbing = m_6147_();
        if (climbing) { m = new Vec3(m.f_82479_, Math.max(m.f_82480_, -0.15), m.f_82481_); f_19789_ = 0; }
        m_20256_(m);
        m_6478_(MoverType.SELF, m);
        m = m_20184_();
        if ((f_19862_ || f_20899_) && climbing) m = new Vec3(m.f_82479_, 0.2, m.f_82481_);
        return m;
    }
    public void m_8107_() {
        // No jump delay applies, so a held jump fires on every grounded tick, while Minecraft
        // waits 10 ticks between jumps.
        if (f_20899_ && (m_20096_() || m_20069_())) jumpInternal();
        if (!m_9236_().f_46443_ && !m_6107_()) serverAiStepInternal();
        f_20900_ *= 0.98f; f_20902_ *= 0.98f;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        m_6138_();
    }
    protected void serverAiStepInternal() { }

    // ---- tick
    @Override public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(this))) return;
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        super.m_8119_();
        if (!m_9236_().f_46443_) tickEffects();
        if (f_19802_ > 0) f_19802_--;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        tickUsingItem();
        if (!m_213877_()) m_8107_();
        if (m_21224_()) tickDeathInternal();
    }
    /** Host: after 20 ticks dead, a non-player is removed. */
    protected void tickDeathInternal() {
        if (++deathTime >= 20 && !m_213877_() && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }
}
