// Stand-in for GeckoLib 4: AnimatableManager, only the members Belowland calls.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

// The controllers of one animatable instance, registered by the animatable when the manager is made.
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return animationControllers; }

    @SuppressWarnings("unchecked")
    public void addController(AnimationController<?> controller) {
        animationControllers.put(controller.getName(), (AnimationController<T>) controller);
    }

    public void tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<T> c = animationControllers.get(controllerName);
        if (c != null) c.tryTriggerAnimation(animName);
    }

    public void tryTriggerAnimation(String animName) {
        for (AnimationController<T> c : animationControllers.values()) if (c.tryTriggerAnimation(animName)) return;
    }

    // Host: runs every controller once (one animation tick).
    public void tickAnimations(AnimationState<T> state) {
        for (AnimationController<T> c : animationControllers.values()) c.process(state);
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        public ControllerRegistrar(AnimatableManager<?> manager) { this.manager = manager; }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) manager.addController(c);
            return this;
        }
    }
}
