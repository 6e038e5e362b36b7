// Stand-in for Minecraft 1.20.1: PlayerModel, only the members Belowland calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103375_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        // Reads one part here; the game reads several.
        this.f_103375_ = root.child("right_sleeve");
    }

    public boolean slimInternal() { return slim; }
}
