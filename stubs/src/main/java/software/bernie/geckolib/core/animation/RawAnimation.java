// Stand-in for GeckoLib 4: RawAnimation, only the members Belowland calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub keeps Object identity for equals; GeckoLib's RawAnimation compares by stage list.
 */
public class RawAnimation {
    public record Stage(String animationName, Animation.LoopType loopType, int additionalTicks) {}

    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        animationList.add(new Stage(animationName, loopType, 0));
        return this;
    }

    public RawAnimation thenLoop(String animationName) { return then(animationName, Animation.LoopType.LOOP); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, Animation.LoopType.PLAY_ONCE); }

    public RawAnimation thenPlayAndHold(String animationName) { return then(animationName, Animation.LoopType.HOLD_ON_LAST_FRAME); }

    public RawAnimation thenWait(int ticks) {
        animationList.add(new Stage("internal.wait", Animation.LoopType.PLAY_ONCE, ticks));
        return this;
    }

    public List<Stage> getAnimationStages() { return animationList; }
}
