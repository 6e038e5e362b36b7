package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.client.CuratorIdleSound;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CCuratorPagesPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Curator — a barter statue.
 *
 * Idles until the player clicks it, then sets down its staged offer and
 * waits. A click while waiting reads the held item: if the Curator desires it
 * and the chance roll succeeds, the trade completes and the reward is given;
 * otherwise he shakes his head (nuhuh) and returns to waiting.
 *
 * <p>States advance on timers:
 * idle → placedown → wait ↔ nuhuh → (trade) deal → fade → removed.
 * Hitting him starts an angry slap that returns to idle or waiting.
 *
 * <p>The state/offer/traded values ride synced data so the client can
 * animate and render them.
 */
public class CuratorEntity extends Mob implements GeoEntity {

    public static final int S_IDLE = 0, S_PLACEDOWN = 1, S_WAIT = 2, S_NUHUH = 3, S_DEAL = 4, S_FADE = 5, S_SLAP = 6;

    // Each state advances when its stateTimer reaches the tick count below.
    private static final int PLACEDOWN_TICKS = 21;   // 1.05s one-shot
    private static final int NUHUH_TICKS = 13;       // 0.65s
    private static final int DEAL_TICKS = 27;        // 1.35s, before the vanish fade
    public static final int FADE_TICKS = 50;         // 2.5s vanish fade
    private static final int SLAP_TICKS = 21;        // the angry-slap montage, ends state → resumeState
    private static final int SLAP_HIT_AT = 10;       // frame (stateTimer) where the paw connects
    private static final double SLAP_RANGE = 6.0;    // farthest the slap still reaches
    private static final float SLAP_DAMAGE = 4.0F;
    private static final double SLAP_LAUNCH = 3.2;   // horizontal push away from the Curator
    private static final double LOOK_RANGE = 32.0;
    // With no player in sight he vanishes after this long (so stray ones
    // don't linger forever); a dealing, fading or slapping one is never touched.
    private static final int LONELY_LIMIT = 1200;  // 60s alone

    /** Barters — held item → success chance. The Curator DESIRES these. */
    private static final Map<Item, Float> WARES = new HashMap<>();
    static {
        WARES.put(Items.f_151049_, 1.0f);
        WARES.put(Items.f_150998_, 1.0f);
        WARES.put(Items.f_42418_, 1.0f);
        WARES.put(Items.f_42419_, 1.0f);
        WARES.put(Items.f_42792_, 1.0f);
        WARES.put(Items.f_42791_, 1.0f);
        WARES.put(Items.f_220224_, 1.0f);
        WARES.put(Items.f_220211_, 1.0f);
        WARES.put(Items.f_220194_, 1.0f);
        WARES.put(Items.f_220219_, 1.0f);
        WARES.put(Items.f_151052_, 0.7f);
        WARES.put(Items.f_151051_, 0.7f);
        WARES.put(Items.f_151000_, 0.7f);
        WARES.put(Items.f_150996_, 0.7f);
        WARES.put(Items.f_42784_, 0.7f);
        WARES.put(Items.f_151056_, 0.7f);
    }
    private static final float COMMON_CHANCE = 0.5f;

    /** Cheap vanilla wares the Curator will take ~50% of the time. */
    private static final String[] COMMON_FAMILIES = {
            "copper", "amethyst", "netherite", "deepslate", "blackstone", "basalt",
            "crimson", "warped", "mangrove", "cherry", "bamboo", "sculk",
            "candle", "coral", "kelp", "dripstone", "dripleaf", "azalea", "sherd",
            "smithing_template", "raw_", "stripped_", "_sign", "honey", "soul_",
            "mud", "frog", "glow_", "chest_boat", "banner_pattern", "moss_",
            "tuff", "calcite" };
    private static final Set<String> COMMON_EXCLUDED = Set.of("oak_sign", "soul_sand");
    private static Set<Item> commons;

    private static boolean isCommonWare(Item item) {
        // This builds the set lazily on first use, from the item registry, which is therefore
        // expected to be filled by then.
        if (commons == null) buildCommons();
        return commons.contains(item);
    }

    private static void buildCommons() {
        Set<Item> set = new HashSet<>();
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            // Only items in the minecraft namespace count, so items from other mods never match
            // the family substrings.
            if (key == null || !key.m_135827_().equals("minecraft")) continue;
            String path = key.m_135815_();
            // Exact paths listed here are skipped even though they contain a family substring.
            if (COMMON_EXCLUDED.contains(path)) continue;
            for (String family : COMMON_FAMILIES)
                if (path.contains(family)) { set.add(item); break; }
        }
        // Individual vanilla items also counted as common wares.
        set.addAll(List.of(Items.f_42713_, Items.f_42714_, Items.f_42715_, Items.f_42716_,
                Items.f_42355_, Items.f_42354_, Items.f_42279_, Items.f_41868_, Items.f_41867_,
                Items.f_42363_, Items.f_42364_, Items.f_42047_, Items.f_42024_,
                Items.f_41994_, Items.f_41991_, Items.f_41993_, Items.f_41992_,
                Items.f_42458_, Items.f_42457_, Items.f_42456_, Items.f_42459_,
                Items.f_42717_, Items.f_42718_, Items.f_42780_, Items.f_42781_, Items.f_42778_,
                Items.f_42768_, Items.f_42769_, Items.f_42770_, Items.f_42771_, Items.f_42772_,
                Items.f_42773_, Items.f_42774_, Items.f_42719_, Items.f_42775_, Items.f_42776_,
                Items.f_42777_, Items.f_42726_, Items.f_42340_,
                Items.f_41951_, Items.f_41949_, Items.f_41950_, Items.f_42654_,
                Items.f_42498_, Items.f_42494_, Items.f_42495_, Items.f_42535_,
                Items.f_42785_, Items.f_42786_, Items.f_42026_, Items.f_42783_,
                Items.f_41907_, Items.f_41908_, Items.f_42790_, Items.f_42767_,
                Items.f_42754_, Items.f_42793_, Items.f_42158_, Items.f_41906_,
                Items.f_41836_, Items.f_42712_,
                Items.f_151059_, Items.f_151011_, Items.f_151041_, Items.f_151014_,
                Items.f_151064_, Items.f_151017_, Items.f_151055_, Items.f_151057_,
                Items.f_220210_, Items.f_151058_, Items.f_186363_,
                Items.f_220217_, Items.f_220218_, Items.f_271356_, Items.f_276468_, Items.f_271471_,
                Items.f_271133_, Items.f_276698_, Items.f_276594_, Items.f_271327_,
                Items.f_276672_, Items.f_271478_, Items.f_244640_, Items.f_260451_, Items.f_283830_));
        commons = set;
    }

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(CuratorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_OFFER =
            SynchedEntityData.m_135353_(CuratorEntity.class, EntityDataSerializers.f_135028_);
    /** The single item the player traded, shown in his hand during the deal;
     *  empty until a trade happens. The reward comes from DATA_OFFER. */
    private static final EntityDataAccessor<ItemStack> DATA_TRADED =
            SynchedEntityData.m_135353_(CuratorEntity.class, EntityDataSerializers.f_135033_);

    // ---- Animations (curator_* keys) ----
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("curator_idle");
    private static final RawAnimation TRADEIDLE = RawAnimation.begin().thenLoop("curator_tradeidle");
    private static final RawAnimation PLACEDOWN = RawAnimation.begin().then("curator_trade set down", Animation.LoopType.HOLD_ON_LAST_FRAME);
    private static final RawAnimation NUHUH = RawAnimation.begin().then("curator_nuhuh", Animation.LoopType.HOLD_ON_LAST_FRAME);
    private static final RawAnimation DEAL = RawAnimation.begin().then("curator_deal", Animation.LoopType.HOLD_ON_LAST_FRAME);
    private static final RawAnimation SLAP = RawAnimation.begin().then("curator_slapangry", Animation.LoopType.HOLD_ON_LAST_FRAME);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int stateTimer;
    private int lonelyTicks;
    /** State the slap animation returns to once it finishes. */
    private int resumeState = S_IDLE;
    /** Who hurt him, slapped at the paw-connect frame. */
    private LivingEntity slapTarget;

    private int clientFadeTicks;
    private RawAnimation clientLastAnim;

    private ItemStack cachedOffer = ItemStack.f_41583_;
    private int cachedOfferId = -1;

    private static final String PERSIST = "PlayerPersisted";
    private static final String PAGES_FLAG = "curator_pages_seen";

    public CuratorEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Being persistence-required keeps him from despawning by distance, so the lonely timer in
        // the tick method is the only thing that removes an idle one.
        this.m_21530_();    // never despawns
        this.f_21364_ = 0;  // drops no experience
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.0)    // never moves
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    // --------------------------------------------------------- synced data

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_STATE, S_IDLE);
        f_19804_.m_135372_(DATA_OFFER, 0);
        f_19804_.m_135372_(DATA_TRADED, ItemStack.f_41583_);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CuratorState", getState());
        tag.m_128405_("CuratorOffer", f_19804_.m_135370_(DATA_OFFER));
        tag.m_128405_("CuratorResume", resumeState);
        tag.m_128405_("CuratorTimer", stateTimer);
        ItemStack traded = f_19804_.m_135370_(DATA_TRADED);
        if (!traded.m_41619_()) tag.m_128365_("CuratorTraded", traded.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(DATA_STATE, tag.m_128451_("CuratorState"));
        f_19804_.m_135381_(DATA_OFFER, tag.m_128451_("CuratorOffer"));
        resumeState = tag.m_128451_("CuratorResume");
        stateTimer = tag.m_128451_("CuratorTimer");
        if (tag.m_128441_("CuratorTraded"))
            f_19804_.m_135381_(DATA_TRADED, ItemStack.m_41712_(tag.m_128469_("CuratorTraded")));
    }

    public int getState() { return f_19804_.m_135370_(DATA_STATE); }

    private void setState(int state) {
        // The timer resets only on a real change, so setting the current state again does not
        // restart its animation timing.
        if (getState() != state) {
            f_19804_.m_135381_(DATA_STATE, state);
            stateTimer = 0;
        }
    }

    /** Roll the reward staged in his hand. */
    public void rollOffer(RandomSource random) {
        int offer = switch (random.m_188503_(3)) {
            case 0 -> 0;
            case 1 -> 1;
            // Ids 0 and 1 each come up one time in three. Ids 2 through 5 share the remaining
            // third, one in twelve each.
            default -> 2 + random.m_188503_(4); // enchanted tools or sword
        };
        f_19804_.m_135381_(DATA_OFFER, offer);
    }

    /** The reward stack for an offer id. */
    public static ItemStack offerStack(int offer) {
        return switch (offer) {
            case 0 -> new ItemStack(Items.f_42415_, 9);
            case 1 -> new ItemStack(Items.f_42437_, 3);
            case 2 -> tool(new ItemStack(Items.f_42390_));
            case 3 -> tool(new ItemStack(Items.f_42391_));
            case 4 -> tool(new ItemStack(Items.f_42389_));
            // Any id outside 0 to 4 gives the sword, so an unexpected synced value still renders
            // something.
            default -> sword();
        };
    }

    private static ItemStack tool(ItemStack stack) {
        stack.m_41663_(Enchantments.f_44984_, 5);
        stack.m_41663_(Enchantments.f_44986_, 3);
        return stack;
    }

    private static ItemStack sword() {
        ItemStack stack = new ItemStack(Items.f_42388_);
        stack.m_41663_(Enchantments.f_44977_, 3);
        return stack;
    }

    /** The staged reward item (client-rendered in his hand). */
    public ItemStack getOfferStack() {
        int offer = f_19804_.m_135370_(DATA_OFFER);
        // The stack is rebuilt only when the synced id changes, so the render path does not
        // allocate a new enchanted stack every frame.
        if (cachedOfferId != offer) { cachedOffer = offerStack(offer); cachedOfferId = offer; }
        return cachedOffer;
    }

    /** What the client render hand holds: the traded item during the deal,
     *  else the staged offer. */
    public ItemStack getDisplayStack() {
        if (getState() == S_DEAL) {
            ItemStack traded = f_19804_.m_135370_(DATA_TRADED);
            if (!traded.m_41619_()) return traded;
        }
        return getOfferStack();
    }

    public boolean offerVisible() { return getState() != S_FADE; }

    /** Client render: 0 until the vanish fade, then 0..1 over FADE_TICKS. */
    public float fadeProgress(float partialTick) {
        if (getState() != S_FADE) return 0f;
        // The partial tick smooths the fade between ticks. For example, at 25 client ticks and a
        // partial tick of 0.5, the value is 25.5/50 = 0.51.
        return Mth.m_14036_((clientFadeTicks + partialTick) / (float) FADE_TICKS, 0f, 1f);
    }

    // ------------------------------------------------------------- lifecycle

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client only the fade counter advances. All state changes happen on the server and
        // reach the client through synced data.
        if (m_9236_().f_46443_) {
            if (getState() == S_FADE) clientFadeTicks++;
            return;
        }
        Player seen = m_9236_().m_45930_(this, LOOK_RANGE);

        // Only a Curator with nobody nearby vanishes; dealing, fading or
        // slapping ones are never touched by this.
        if (getState() < S_DEAL) {
            // Any player in range resets the count to zero, so the limit is 1200 ticks of being
            // alone without a break.
            lonelyTicks = (seen == null) ? lonelyTicks + 1 : 0;
            if (lonelyTicks > LONELY_LIMIT) { m_146870_(); return; }
        }

        switch (getState()) {
            case S_PLACEDOWN -> {
                if (++stateTimer >= PLACEDOWN_TICKS) setState(S_WAIT);
            }
            case S_NUHUH -> {
                if (++stateTimer >= NUHUH_TICKS) setState(S_WAIT);
            }
            case S_DEAL -> {
                if (++stateTimer >= DEAL_TICKS) setState(S_FADE);
            }
            case S_FADE -> {
                // Dust appears only on even ticks, so there are 25 bursts over FADE_TICKS.
                if (stateTimer % 2 == 0 && m_9236_() instanceof ServerLevel sl)
                    sl.m_8767_(new DustParticleOptions(new Vector3f(0.55f, 0.04f, 0.04f), 3.0f),
                            m_20185_(), m_20186_() + 2.5, m_20189_(), 14, 1.6, 2.2, 1.6, 0.02);
                if (++stateTimer >= FADE_TICKS) m_146870_();
            }
            case S_SLAP -> {
                stateTimer++;
                // The hit lands once, exactly at frame SLAP_HIT_AT, partway through the SLAP_TICKS
                // montage. The state then resets to resumeState at tick 21.
                if (stateTimer == SLAP_HIT_AT) slap();
                if (stateTimer >= SLAP_TICKS) setState(resumeState);
            }
            default -> {}
        }
    }

    /** Being hurt by a living attacker outside the deal, fade or slap states
     *  starts an angry slap aimed back at them. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only a damage source with a living cause counts. The state checks keep a slap from
        // restarting itself and keep a deal or fade from being interrupted.
        if (hurt && !m_9236_().f_46443_ && source.m_7639_() instanceof LivingEntity attacker
                && getState() != S_DEAL && getState() != S_FADE && getState() != S_SLAP) {
            // Hit while waiting or shaking his head, he returns to waiting so the staged offer
            // survives. Hit from idle or placedown, he returns to idle, and a placedown cut short
            // this way needs a fresh click.
            resumeState = (getState() == S_WAIT || getState() == S_NUHUH) ? S_WAIT : S_IDLE;
            slapTarget = attacker;
            setState(S_SLAP);
        }
        return hurt;
    }

    /** The paw connects: damage and a push away from the Curator. */
    private void slap() {
        LivingEntity target = slapTarget;
        // The target is cleared before the range check, so a missed slap never carries over to a
        // later one.
        slapTarget = null;
        // Only a living target still within reach gets hit.
        if (target == null || !target.m_6084_()
                || target.m_20270_(this) > SLAP_RANGE) return;
        target.m_6469_(m_269291_().m_269333_(this), SLAP_DAMAGE);
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // The 0.01 floor avoids division by zero when the target stands exactly above the Curator.
        // In that case the push is the vector divided by 0.01.
        double dist = Math.max(Math.sqrt(dx * dx + dz * dz), 0.01);
        // The horizontal push always has length SLAP_LAUNCH (3.2) along the line away from the
        // Curator, plus an upward 0.9. For example, dx=3 and dz=4 give dist 5 and a push of (1.92,
        // 0.9, 2.56).
        target.m_20334_(dx / dist * SLAP_LAUNCH, 0.9, dz / dist * SLAP_LAUNCH);
        // This flags the new motion to be sent to clients right away, so the push is visible.
        target.f_19864_ = true;
    }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_6785_(double distanceSquared) { return false; }

    @Override
    protected void m_6138_() {}

    /** Additionally immune to one damage type. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return source.m_276093_(DamageTypes.f_268612_) || super.m_6673_(source);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Interaction fires once per hand, so refusing the off hand makes one click act only once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;   // fires once per hand
        // The client only consumes the click; every trade decision and state change is made on the
        // server.
        if (m_9236_().f_46443_) return InteractionResult.CONSUME;
        switch (getState()) {
            case S_IDLE -> {
                setState(S_PLACEDOWN);
                m_5496_(ModSounds.CURATOR_CHIRP.get(), 1.0f, 1.0f);
                if (player instanceof ServerPlayer sp) sendPagesOnce(sp);
                return InteractionResult.CONSUME;
            }
            case S_WAIT -> {
                ItemStack held = player.m_21120_(hand);
                Float chance = WARES.get(held.m_41720_());
                // WARES is checked first, so an item in both tables keeps its WARES chance rather
                // than COMMON_CHANCE.
                if (chance == null && isCommonWare(held.m_41720_())) chance = COMMON_CHANCE;
                // Does it desire this, and did it roll to part with its
                // treasure? Rejections click too.
                if (chance == null || f_19796_.m_188501_() >= chance) {
                    setState(S_NUHUH);
                    // A rejection only swaps to S_NUHUH, which ticks back to S_WAIT after
                    // NUHUH_TICKS, so the staged offer stays and the player may try again with the
                    // same or another item.
                    m_5496_(ModSounds.CURATOR_CLICK.get(), 1.0f, 1.0f);
                    return InteractionResult.CONSUME;
                }
                // Take exactly one — never the whole stack, nothing in creative.
                f_19804_.m_135381_(DATA_TRADED, held.m_255036_(1));
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                ItemStack reward = offerStack(f_19804_.m_135370_(DATA_OFFER));
                // If the inventory cannot take the reward it is dropped at the player's feet, so a
                // full inventory still completes the trade.
                if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
                setState(S_DEAL);
                m_5496_(ModSounds.CURATOR_CLICK.get(), 1.0f, 1.0f);
                return InteractionResult.CONSUME;
            }
            // While any animation plays, clicks are swallowed without effect, so a trade cannot
            // start during placedown, nuhuh, deal, fade or slap.
            default -> { return InteractionResult.CONSUME; }   // mid-animation: deaf
        }
    }

    /** Sends the curator pages to a player once, tracked by a flag in their
     *  persisted data. */
    private static void sendPagesOnce(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A fresh tag is used when none exists and then stored back, so the flag persists either
        // way.
        CompoundTag persist = data.m_128441_(PERSIST) ? data.m_128469_(PERSIST) : new CompoundTag();
        // The flag is set before sending, so each player gets the pages packet at most once.
        if (persist.m_128471_(PAGES_FLAG)) return;
        persist.m_128379_(PAGES_FLAG, true);
        data.m_128365_(PERSIST, persist);
        ModNetworking.sendToPlayer(
                player, new S2CCuratorPagesPacket());
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Start the looping idle sound on the client.
        if (m_9236_().f_46443_)
            Minecraft.m_91087_().m_91106_().m_120367_(
                    new CuratorIdleSound(this));
    }

    // ------------------------------------------------------------ animation

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The value 4 is the transition length in ticks between animations.
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<CuratorEntity> state) {
        RawAnimation anim = switch (getState()) {
            case S_PLACEDOWN -> PLACEDOWN;
            case S_NUHUH -> NUHUH;
            // Fade keeps holding the deal pose, since that animation holds its last frame.
            case S_DEAL, S_FADE -> DEAL;
            case S_SLAP -> SLAP;
            case S_WAIT -> TRADEIDLE;
            default -> IDLE;
        };
        // The controller is reset only when the chosen animation changes, so the one-shot
        // animations replay when they are re-entered, for example a second nuhuh.
        if (anim != clientLastAnim) {
            state.getController().forceAnimationReset();
            clientLastAnim = anim;
        }
        return state.setAndContinue(anim);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
