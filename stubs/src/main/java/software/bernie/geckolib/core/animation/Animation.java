// Stand-in for GeckoLib 4: Animation, only the members Belowland calls.
package software.bernie.geckolib.core.animation;

// length in ticks; 0 when the .animation.json is not at hand.
public record Animation(String name, double length, LoopType loopType) {
    public enum LoopType {
        DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP
    }
}
