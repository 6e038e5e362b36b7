// Stand-in for Minecraft 1.20.1: EntityModel, a model posed for an entity.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
}
