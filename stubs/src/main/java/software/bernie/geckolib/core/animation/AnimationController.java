// Stand-in for GeckoLib 4: AnimationController, only the members Belowland calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

// Keeps the current RawAnimation and steps through its stages one tick per process() call.
// Stage lengths are not known here (no animation files), so a one-shot stage lasts one tick.
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private int transitionLength;
    private RawAnimation currentRawAnimation, triggeredAnimation;
    private AnimationProcessor.QueuedAnimation currentAnimation;
    private int stageIndex, stageTick, transitionTick;
    private State animationState = State.STOPPED;
    private boolean needsReset, finished;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", 0, animationHandler);
    }

    public T getAnimatable() { return animatable; }
    public String getName() { return name; }
    public State getAnimationState() { return animationState; }
    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }
    public AnimationProcessor.QueuedAnimation getCurrentAnimation() { return currentAnimation; }
    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }
    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null && !finished; }
    public boolean hasAnimationFinished() { return finished; }
    public int getTransitionLength() { return transitionLength; }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        start(anim);
        return true;
    }

    public void forceAnimationReset() { needsReset = true; }

    public void stop() {
        animationState = State.STOPPED;
        currentAnimation = null;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        // Compares by reference, so a new RawAnimation built on every call restarts at stage 0
        // each tick here; GeckoLib compares with equals, which matches equal stage lists.
        if (needsReset || rawAnimation != currentRawAnimation || animationState == State.STOPPED && !finished) start(rawAnimation);
    }

    private void start(RawAnimation raw) {
        currentRawAnimation = raw;
        needsReset = false;
        finished = false;
        stageIndex = 0;
        stageTick = 0;
        transitionTick = 0;
        queueStage();
        animationState = transitionLength > 0 ? State.TRANSITIONING : State.RUNNING;
    }

    private void queueStage() {
        RawAnimation.Stage s = currentRawAnimation.getAnimationStages().get(stageIndex);
        currentAnimation = new AnimationProcessor.QueuedAnimation(new Animation(s.animationName(), s.additionalTicks(), s.loopType()), s.loopType());
    }

    // Host: one tick. A triggered animation plays out first; otherwise the state handler decides.
    public void process(AnimationState<T> state) {
        state.withController(this);
        if (triggeredAnimation != null) {
            if (currentRawAnimation != triggeredAnimation) start(triggeredAnimation);
            advance();
            if (finished) triggeredAnimation = null;
            return;
        }
        if (stateHandler.handle(state) == PlayState.STOP) {
            stop();
            return;
        }
        advance();
    }

    private void advance() {
        if (animationState == State.TRANSITIONING) {
            // Transition here only counts ticks and blends no bone values, whereas GeckoLib
            // interpolates bones from their prior pose over the transition length.
            if (++transitionTick >= transitionLength) animationState = State.RUNNING;
            return;
        }
        if (animationState != State.RUNNING || currentAnimation == null) return;
        if (++stageTick < currentAnimation.animation().length()) return;
        List<RawAnimation.Stage> stages = currentRawAnimation.getAnimationStages();
        Animation.LoopType loop = currentAnimation.loopType();
        if (stageIndex + 1 < stages.size()) {
            stageIndex++;
            stageTick = 0;
            queueStage();
        } else if (loop == Animation.LoopType.LOOP) {
            stageTick = 0;
        } else if (loop == Animation.LoopType.HOLD_ON_LAST_FRAME) {
            finished = true;
        } else {
            finished = true;
            stop();
        }
    }
}
