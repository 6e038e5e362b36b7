// Stand-in for GeckoLib 4: GeckoLibUtil, only the members Belowland calls.
package software.bernie.geckolib.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.data.EntityModelData;

public class GeckoLibUtil {
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        // Chooses the cache kind only by GeoItem, whereas GeckoLib chooses by
        // SingletonGeoAnimatable and first honours animatableCacheOverride.
        return new AnimatableInstanceCache(animatable, animatable instanceof GeoItem);
    }

    // Host: one animation tick of every controller of the animatable (entities: moving when they
    // went further than motionThreshold horizontally since last tick). Returns the state used.
    public static <T extends GeoAnimatable> AnimationState<T> tickAnimations(T animatable, long instanceId, float partialTick, float motionThreshold) {
        boolean moving = false;
        if (animatable instanceof Entity e) {
            double dx = e.m_20185_() - e.f_19854_, dz = e.m_20189_() - e.f_19856_;
            moving = Math.sqrt(dx * dx + dz * dz) > motionThreshold;
        }
        AnimationState<T> state = new AnimationState<>(animatable, 0, moving ? 1 : 0, partialTick, moving);
        if (animatable instanceof LivingEntity le)
            state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(le.m_20159_(), false, le.f_20885_ - le.f_20883_, le.m_146909_()));
        if (animatable instanceof Entity e) state.setData(DataTickets.ENTITY, e);
        animatable.getAnimatableInstanceCache().<T>getManagerForId(instanceId).tickAnimations(state);
        return state;
    }

    public static <T extends GeoAnimatable> AnimationState<T> tickAnimations(T animatable) {
        return tickAnimations(animatable, animatable instanceof GeoItem ? Long.MAX_VALUE : 0L, 0f, 0.015f);
    }
}
