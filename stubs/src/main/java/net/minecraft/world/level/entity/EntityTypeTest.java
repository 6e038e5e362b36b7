// Stand-in for Minecraft 1.20.1: EntityTypeTest, a type filter that casts matching entities.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B base);
    Class<? extends B> baseClass();

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override public T tryCast(B base) { return cls.isInstance(base) ? cls.cast(base) : null; }
            @Override public Class<? extends B> baseClass() { return cls; }
        };
    }
}
