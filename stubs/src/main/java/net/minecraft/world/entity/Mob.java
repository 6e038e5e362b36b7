// Stand-in for Minecraft 1.20.1: Mob, a living entity with AI: goal and target selectors, navigation, controls, target.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected int f_21364_;
    private LivingEntity target;
    private boolean noAi, persistenceRequired;
    private float speed;
    private final java.util.Map<net.minecraft.world.level.pathfinder.BlockPathTypes, Float> pathfindingMalus = new java.util.EnumMap<>(net.minecraft.world.level.pathfinder.BlockPathTypes.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        lookControl = new LookControl(this);
        jumpControl = new JumpControl(this);
        navigation = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.livingAttributesInternal().m_22268_(Attributes.f_22277_, 16.0).addInternal(Attributes.f_22282_);
    }

    @Override protected AttributeSupplier defaultAttributesInternal() { return m_21552_().m_22265_(); }
    protected void m_8099_() { }
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return lookControl; }
    public JumpControl m_21569_() { return jumpControl; }

    public void m_21441_(net.minecraft.world.level.pathfinder.BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_8023_() { return false; }
    public boolean m_6785_(double distSq) { return true; }
    protected boolean m_8028_() { return true; }
    public int m_8085_() { return 40; }
    public int m_8100_() { return 80; }
    protected SoundEvent m_7515_() { return null; }

    @Override public float speedInternal() { return speed; }
    public void setSpeedInternal(float speed) { this.speed = speed; f_20902_ = speed; }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) { return true; }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /** Host: a player uses (right-clicks) this mob. */
    public InteractionResult interactInternal(Player player, InteractionHand hand) { return m_6071_(player, hand); }

    public boolean m_7327_(Entity target) {
        // Damage and knockback come from the attributes alone, with a missing one counting as
        // zero; Minecraft adds weapon enchantment bonuses and fire and slows the attacker after a
        // hit.
        float dmg = attributesHas(Attributes.f_22281_) ? (float) m_21133_(Attributes.f_22281_) : 0f;
        float kb = attributesHas(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0f;
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), dmg);
        if (hurt) {
            if (kb > 0 && target instanceof LivingEntity l)
                l.knockbackInternal(kb * 0.5, Math.sin(Math.toRadians(m_146908_())), -Math.cos(Math.toRadians(m_146908_())));
            m_21335_(target);
        }
        return hurt;
    }
    private boolean attributesHas(net.minecraft.world.entity.ai.attributes.Attribute a) { return attributesInternal().hasInternal(a); }

    /** The server AI step: target and goal selectors, navigation, then the controls. */
    @Override protected void serverAiStepInternal() {
        if (noAi) return;
        f_21346_.tickInternal();
        f_21345_.tickInternal();
        navigation.tickInternal();
        m_8024_();
        f_21342_.m_8126_();
        lookControl.m_8128_();
        jumpControl.tickInternal();
    }
    protected void m_8024_() { }

    @Override public void m_8119_() {
        super.m_8119_();
        // Despawning is checked every 20 ticks here, while Minecraft's server level checks on each
        // tick.
        if (!m_9236_().f_46443_ && !m_213877_() && f_19797_ % 20 == 0) checkDespawnInternal();
    }
    /** Host: a mob that may despawn goes when no player is within 128 blocks. */
    protected void checkDespawnInternal() {
        if (persistenceRequired || m_8023_()) return;
        double best = Double.MAX_VALUE;
        for (Player p : m_9236_().m_6907_()) best = Math.min(best, m_20280_(p));
        // Only the 128-block far rule applies here, while Minecraft also despawns idle mobs beyond
        // 32 blocks at random, removes hostile mobs in peaceful, and lets Forge decide by event.
        if (best != Double.MAX_VALUE && best > 128 * 128 && m_6785_(best)) m_146870_();
    }

    @Override public void m_7380_(CompoundTag tag) {
        // Only these three values are saved, while Minecraft also saves effects, attributes,
        // equipment and more.
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128350_("Health", m_21223_());
    }
    @Override public void m_7378_(CompoundTag tag) {
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
