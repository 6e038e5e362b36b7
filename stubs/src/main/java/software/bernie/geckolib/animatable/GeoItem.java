// Stand-in for GeckoLib 4: GeoItem, only the members Belowland calls.
package software.bernie.geckolib.animatable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    String ID_NBT_KEY = "GeckoLibID";

    // The stack's GeckoLib id from its tag; stacks without one share Long.MAX_VALUE.
    static long getId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(ID_NBT_KEY) ? tag.m_128454_(ID_NBT_KEY) : Long.MAX_VALUE;
    }

    default void triggerAnim(long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }
}
