// Stand-in for Minecraft 1.20.1: BlockState, only the members Belowland calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** One shared, immutable instance per block + property values (see StateDefinition). */
public class BlockState extends BlockBehaviour.BlockStateBase {
    BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() { return this; }

    /** Host-internal: id used by Block.m_49956_. */
    public int idInternal() { return id; }
}
