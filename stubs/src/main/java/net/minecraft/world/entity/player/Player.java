// Stand-in for Minecraft 1.20.1: Player, a living entity with inventory, abilities, food, cooldowns, experience and sleep.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_, f_36079_;
    public float f_36080_;
    private int attackStrengthTicker, sleepCounter;
    private String gameMode = "survival";
    private final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile != null) setUUIDInternal(profile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder playerAttributesInternal() {
        return LivingEntity.livingAttributesInternal().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .addInternal(Attributes.f_22283_);
    }

    @Override protected AttributeSupplier defaultAttributesInternal() { return playerAttributesInternal().m_22265_(); }
    public GameProfile m_36316_() { return gameProfile; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // ---- game mode
    public boolean m_7500_() { return gameMode.equals("creative"); }
    @Override public boolean m_5833_() { return gameMode.equals("spectator"); }
    /** Host: sets the game mode by name (survival, creative, adventure, spectator) and its abilities. */
    public void setGameModeInternal(String mode) {
        gameMode = mode;
        boolean c = mode.equals("creative"), s = mode.equals("spectator");
        abilities.f_35937_ = c;
        abilities.invulnerable = abilities.mayfly = c || s;
        abilities.f_35935_ = s || c && abilities.f_35935_;
    }
    public String gameModeInternal() { return gameMode; }

    // ---- messages
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    @Override public void m_213846_(Component message) { messages.add(message); }
    /** Host: every message this player has received, oldest first (printed by the client side). */
    public List<Component> messagesInternal() { return messages; }

    // ---- equipment lives in the inventory
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selectedInternal();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }
    /**
     * withThrower is ignored and the throw has no random spread, unlike Minecraft, which records
     * the thrower when asked and throws with a small random scatter.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean withThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.setPickUpDelayInternal(40);
        Vec3 look = m_20154_().m_82490_(0.3);
        e.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }

    private final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();
    public void m_36246_(net.minecraft.stats.Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }
    /** Host: how often a stat was awarded. */
    public int statInternal(net.minecraft.stats.Stat<?> stat) { return stats.getOrDefault(stat, 0); }

    // ---- combat
    @Override public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        return super.m_6673_(source) || abilities.invulnerable && !source.isBypassInvulInternal();
    }
    public float m_36403_(float partial) {
        double speed = m_21133_(Attributes.f_22283_);
        return (float) Math.max(0, Math.min(1, (attackStrengthTicker + partial) / (20.0 / speed)));
    }
    /** Attack with the main hand: attack damage with the held item's modifiers, knockback, the item's hurtEnemy. */
    public void attackInternal(Entity target) {
        // Unlike Minecraft's attack, there are no critical hits, sweeping, enchantment bonus
        // damage or fire aspect, and Forge's AttackEntityEvent is not posted.
        ItemStack held = m_21205_();
        Multimap<Attribute, AttributeModifier> mods = held.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
        AttributeInstance dmgAttr = m_21051_(Attributes.f_22281_);
        List<AttributeModifier> all = new ArrayList<>(dmgAttr.modifiersInternal());
        all.addAll(mods.get(Attributes.f_22281_));
        float dmg = (float) dmgAttr.computeInternal(all) * (0.2f + m_36403_(0.5f) * m_36403_(0.5f) * 0.8f);
        attackStrengthTicker = 0;
        if (target.m_6469_(m_269291_().m_269075_(this), dmg)) {
            if (target instanceof LivingEntity l) {
                l.knockbackInternal(0.4, Math.sin(Math.toRadians(m_146908_())), -Math.cos(Math.toRadians(m_146908_())));
                held.m_41720_().m_7579_(held, l, this);
            }
            m_21335_(target);
            foodData.addExhaustionInternal(0.1f);
        }
    }
    /** Host: a right-click with the item in hand, on this player's side (the game mode's useItem; the client's
     * use packet runs it on the server): nothing while the item cools down, Forge's RightClickItem, Item.use. */
    public net.minecraft.world.InteractionResult useItemInternal(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return net.minecraft.world.InteractionResult.PASS;
        net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem ev = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem(this, hand);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        net.minecraft.world.InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        if (!m_9236_().f_46443_ && (r.m_19095_() != stack || stack.m_41619_())) setItemInHandInternal(hand, r.m_19095_());
        return r.m_19089_();
    }
    /** Host: a right-click on a block (the game mode's useItemOn): Forge's RightClickBlock, the block's use
     * (skipped when sneaking with an item), then the item's useOn. */
    public net.minecraft.world.InteractionResult useItemOnInternal(InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock ev = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(this, hand, hit.m_82425_());
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        if (!m_6144_() || stack.m_41619_()) {
            net.minecraft.world.InteractionResult r = m_9236_().m_8055_(hit.m_82425_()).m_60664_(m_9236_(), this, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) return net.minecraft.world.InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new net.minecraft.world.item.context.UseOnContext(this, hand, hit));
    }
    public void m_36399_(float exhaustion) { if (!abilities.invulnerable) foodData.addExhaustionInternal(exhaustion); }
    public void m_6749_(int levels) {
        // Resets f_36080_ and f_36079_ whenever the result is exactly 0, as with 1 plus -1 or 0
        // plus 0; Minecraft's giveExperienceLevels resets only when the level would drop below 0.
        f_36078_ = Math.max(0, f_36078_ + levels);
        if (f_36078_ == 0) { f_36080_ = 0; f_36079_ = 0; }
    }
    /** No tool tiers here: any tool harvests, and digging goes at the bare-hand speed. */
    public boolean m_36298_(BlockState state) { return true; }
    public float getDigSpeed(BlockState state, BlockPos pos) { return 1f; }

    // ---- sleeping
    /** Host: the player lies down in the bed at pos, unless a PlayerSleepInBedEvent handler refuses. */
    /** Host: the player breaks the block at pos: Forge's BreakEvent (cancelled: nothing happens), then the block goes, dropping itself outside creative. */
    public boolean destroyBlockInternal(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(m_9236_(), pos, state, this))) return false;
        return m_9236_().m_46953_(pos, !m_7500_(), this);
    }
    public BedSleepingProblem startSleepInBedInternal(BlockPos pos) {
        PlayerSleepInBedEvent ev = new PlayerSleepInBedEvent(this, pos);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.getResultStatus() != null) return ev.getResultStatus();
        startSleepingInternal(pos);
        sleepCounter = 0;
        return null;
    }
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        stopSleepingInternal();
        sleepCounter = wakeImmediately ? 0 : 100;
    }
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepSpawn) {
        // No block at pos is checked: any non-null pos yields its centre 0.6 up, where Minecraft
        // returns empty unless a bed or charged respawn anchor is there, or a forced spawn is
        // free.
        if (pos == null) return Optional.empty();
        return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5));
    }

    // ---- tick
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        if (m_5803_()) sleepCounter = Math.min(sleepCounter + 1, 100);
        attackStrengthTicker++;
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) {
            // Food is not ticked in creative or spectator here; Minecraft ticks food data on the
            // server in every game mode.
            if (!m_7500_() && !m_5833_()) foodData.tickInternal(this);
            // Only the 36 main slots get inventoryTick here; Minecraft's inventory tick also
            // covers armour and offhand.
            for (int i = 0; i < inventory.f_35974_.size(); i++) {
                ItemStack s = inventory.f_35974_.get(i);
                if (!s.m_41619_()) s.m_41720_().m_6883_(s, m_9236_(), this, i, i == inventory.f_35977_);
            }
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }
    @Override public void m_7023_(Vec3 input) {
        // While flying, input is ignored: the player only keeps moving on existing motion, slowed
        // to 0.6 each tick, while Minecraft steers by input at flying speed.
        if (abilities.f_35935_) {
            m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(0.6));
        } else super.m_7023_(input);
    }
}
