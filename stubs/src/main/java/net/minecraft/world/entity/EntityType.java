// Stand-in for Minecraft 1.20.1: EntityType, a kind of entity: factory, category, size; built with Builder.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    /** Host-internal vanilla types the stand-in itself creates. */
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5f, 0.5f));
    public static final EntityType<Boat> BOAT = vanilla("boat", Builder.<Boat>m_20704_(Boat::new, MobCategory.MISC).m_20699_(1.375f, 0.5625f));
    /** A farm animal to stand in the world (the stand-in spawns no mobs by itself). */
    public static final EntityType<net.minecraft.world.entity.animal.Cow> COW = vanilla("cow", Builder.<net.minecraft.world.entity.animal.Cow>m_20704_(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE).m_20699_(0.9f, 1.4f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, canSave;
    private final String buildName;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                       boolean canSave, String buildName) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.fireImmune = fireImmune;
        this.canSave = canSave; this.buildName = buildName;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> b) {
        EntityType<T> type = b.m_20712_(id);
        net.minecraft.core.Registry.registerInternal(BuiltInRegistries.f_256780_, "minecraft:" + id, type);
        return type;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }
    public EntityDimensions m_20680_() { return dimensions; }
    public float m_20679_() { return dimensions.height; }
    public MobCategory categoryInternal() { return category; }
    public boolean fireImmuneInternal() { return fireImmune; }
    public boolean canSaveInternal() { return canSave; }
    /** Host: the registry id if registered, else the name given to build. */
    public ResourceLocation idInternal() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        if (id != null) return id;
        int c = buildName.indexOf(':');
        return c < 0 ? new ResourceLocation("minecraft", buildName) : new ResourceLocation(buildName.substring(0, c), buildName.substring(c + 1));
    }
    public Component descriptionInternal() {
        ResourceLocation id = idInternal();
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }
    @SuppressWarnings("unchecked")
    @Override public T tryCast(Entity e) { return e != null && e.m_6095_() == this ? (T) e : null; }
    @Override public Class<? extends Entity> baseClass() { return Entity.class; }
    @Override public String toString() { return "EntityType[" + idInternal() + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);
        private boolean fireImmune, canSave = true;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
        /**
         * This and the next setter ignore their int argument and store nothing, unlike Minecraft's
         * builder, which keeps each value on the type it builds.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public Builder<T> m_20698_() { canSave = false; return this; }
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, fireImmune, canSave, name);
        }
    }
}
