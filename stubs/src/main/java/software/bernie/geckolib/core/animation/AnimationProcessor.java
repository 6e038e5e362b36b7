// Stand-in for GeckoLib 4: AnimationProcessor, only the members Belowland calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

// Bones of the model last baked by its GeoModel, by name.
public class AnimationProcessor<T extends GeoAnimatable> {
    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {}

    private final Map<String, CoreGeoBone> bones = new HashMap<>();

    public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }

    public void registerBone(CoreGeoBone bone) {
        bones.put(bone.getName(), bone);
        for (CoreGeoBone child : bone.getChildBones()) registerBone(child);
    }

    public Map<String, CoreGeoBone> getRegisteredBones() { return bones; }
}
