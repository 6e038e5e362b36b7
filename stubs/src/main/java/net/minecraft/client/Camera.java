// Stand-in for Minecraft 1.20.1: Camera, placed at the focused entity's eyes by setup(); keeps position, rotation and fog type.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity f_90551_;
    private Vec3 f_90552_ = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private float f_90562_;
    private float f_90563_;
    private FogType fogType = FogType.NONE;
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    /** Host: puts the camera at the entity's eye position with its rotation. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPerson, float partialTick) {
        // The detached and thirdPerson flags are ignored: the camera stays at the eyes, where the
        // game pulls a third-person camera back.
        f_90551_ = entity;
        f_90563_ = f_90562_;
        f_90562_ = (float) (entity.m_20299_(partialTick).f_82480_ - entity.m_20186_());
        setRotation(entity.m_146908_(), entity.m_146909_());
        f_90552_ = entity.m_20299_(partialTick);
    }

    /** Host: sets yaw/pitch (degrees) and the look/up/left vectors from them. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        Quaternionf q = new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0f);
        q.transform(forwards.set(0, 0, 1));
        q.transform(up.set(0, 1, 0));
        q.transform(left.set(1, 0, 0));
    }

    /** Host: sets the camera position. */
    public void setPosition(Vec3 pos) { f_90552_ = pos; }

    /** Host: sets what the camera is submerged in. */
    public void setFogType(FogType type) { fogType = type; }

    public Vec3 m_90583_() { return f_90552_; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Vector3f m_253058_() { return forwards; }
    public Vector3f m_253028_() { return up; }
    public Vector3f m_252775_() { return left; }
    public FogType m_167685_() { return fogType; }
}
