// Stand-in for Minecraft 1.20.1: BlockEntityType, only the members Belowland calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: its factory and the blocks it belongs to. */
public class BlockEntityType<T extends BlockEntity> {
    // Vanilla types the stand-in's vanilla blocks use (host-internal names).
    public static final BlockEntityType<ChestBlockEntity> CHEST = reg("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null));
    public static final BlockEntityType<SignBlockEntity> SIGN = reg("sign", Builder.m_155273_(SignBlockEntity::new, Blocks.f_50095_).m_58966_(null));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    /**
     * The dataType is dropped, and validBlocks is only stored: nothing here checks a state against
     * it, as Minecraft's isValid does.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> reg(String id, BlockEntityType<T> type) {
        return Registry.registerInternal(BuiltInRegistries.forKey(Registries.BLOCK_ENTITY_TYPE), "minecraft:" + id, type);
    }

    public static ResourceLocation m_58954_(BlockEntityType<?> type) {
        return BuiltInRegistries.forKey(Registries.BLOCK_ENTITY_TYPE).m_7981_(type);
    }

    public T m_155264_(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws on a repeated or null block, while Minecraft's builder copies the
            // blocks into a set that drops repeats.
            return new Builder<>(factory, Set.of(blocks));
        }

        /** Builds the type (the data-fixer type argument is ignored). */
        public BlockEntityType<T> m_58966_(Object dataType) { return new BlockEntityType<>(factory, validBlocks, dataType); }
    }
}
