// Stand-in for Minecraft 1.20.1: EntitySelector, common entity filters.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> f_20408_ = Entity::m_6084_;

    private EntitySelector() { }
}
