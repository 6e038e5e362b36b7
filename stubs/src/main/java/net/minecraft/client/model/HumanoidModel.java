// Stand-in for Minecraft 1.20.1: HumanoidModel, only the members Belowland calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

// Parts keep their positions and rotations; arm poses and crouching are kept.
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }

    public final ModelPart f_102808_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        // A part the root lacks comes back new and empty here; the game's getChild throws instead.
        this.f_102808_ = root.child("head");
        this.f_102810_ = root.child("body");
        this.f_102811_ = root.child("right_arm");
        this.f_102812_ = root.child("left_arm");
        this.f_102813_ = root.child("right_leg");
        this.f_102814_ = root.child("left_leg");
    }
}
