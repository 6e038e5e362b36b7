/*
 * A ground mob is tied to a ZzzzzzGroup and a HouseRegion through assignGroup, and it runs goals
 * for leaving an area, stealing blocks and wandering. It keeps a list of the blocks passed to
 * addStolenBlock, and on the server m_6667_ turns each entry into a one-item stack at its position
 * before the superclass runs. Animation uses two controllers: "main" loops idle or movement and
 * holds idle while the stealing flag is set, and "break_ctrl" plays the one-shot break animation
 * when setStealing turns the flag on.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.ai.LeaveAreaGoal;
import com.talvelor.belowland.entity.ai.StealBlockGoal;
import com.talvelor.belowland.house.HouseRegion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ZzzzzzEntity extends PathfinderMob implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation MOVEMENT = RawAnimation.begin().thenLoop("movement");
    private static final RawAnimation BREAK = RawAnimation.begin().thenPlay("break");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Both group and house stay null until assignGroup is called.
     */
    private ZzzzzzGroup group;
    private HouseRegion house;
    private boolean stealing = false;
    /**
     * Duplicates are kept, so each entry gives its own stack when the mob is handled by m_6667_.
     */
    private final List<Block> stolenBlocks = new ArrayList<>();

    public ZzzzzzEntity(EntityType<? extends ZzzzzzEntity> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        GroundPathNavigation nav = (GroundPathNavigation) this.m_21573_();
        nav.m_26477_(false);
        nav.m_7008_(true);
        nav.m_26529_(2.0F);
        // Can step up full blocks.
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_, 0.0);
    }

    public void assignGroup(ZzzzzzGroup group, HouseRegion house) {
        this.group = group;
        this.house = house;
    }

    public ZzzzzzGroup getGroup() { return group; }

    public HouseRegion getHouse() { return house; }

    public void setStealing(boolean v) {
        // The break animation is only triggered on a false-to-true change, so calling this
        // repeatedly with true does not restart it.
        if (v && !stealing) triggerAnim("break_ctrl", "break");
        this.stealing = v;
    }

    public void addStolenBlock(Block block) {
        stolenBlocks.add(block);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LeaveAreaGoal(this));
        // The goal selector tries lower numbers first, so LeaveAreaGoal and StealBlockGoal come
        // before the stroll and look goals.
        this.f_21345_.m_25352_(2, new StealBlockGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
    }

    public boolean m_142391_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.ZZZZZZ_WHISPER.get();
    }

    @Override
    public int m_8100_() {
        return 100;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.ZZZZZZ_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.ZZZZZZ_DEATH.get();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The stacks are only created when f_46443_ is false, which avoids duplicate item handling
        // on the client.
        if (!this.m_9236_().f_46443_) {
            BlockPos pos = this.m_20183_();
            for (Block block : stolenBlocks) {
                Block.m_49840_(this.m_9236_(), pos, new ItemStack(block.m_5456_()));
            }
            // Clearing the list means a second call produces no more stacks.
            stolenBlocks.clear();
        }
        // The stolen stacks are handed out before the superclass runs.
        super.m_6667_(source);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::animController));
        // The predicate always returns STOP, so this controller plays nothing until triggerAnim
        // names it together with "break", and both strings must match those used in setStealing.
        controllers.add(new AnimationController<>(this, "break_ctrl", 0,
                state -> PlayState.STOP)
                .triggerableAnim("break", BREAK));
    }

    private <E extends ZzzzzzEntity> PlayState animController(
            AnimationState<E> state) {
        // Stealing forces IDLE even while moving, so the "main" controller does not fight the
        // break animation.
        if (stealing) {
            state.getController().setAnimation(IDLE);
            return PlayState.CONTINUE;
        }
        if (state.isMoving()) {
            state.getController().setAnimation(MOVEMENT);
        } else {
            state.getController().setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
