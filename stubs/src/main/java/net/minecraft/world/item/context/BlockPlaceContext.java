// Stand-in for Minecraft 1.20.1: BlockPlaceContext (where a block item places: the clicked block if replaceable, else next to it).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.hitInternal());
        BlockPos clicked = ctx.m_8083_();
        // Unlike vanilla, replaceability ignores the held item.
        this.pos = ctx.m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(ctx.m_43719_());
    }

    @Override
    public BlockPos m_8083_() { return pos; }

    /** Whether the target position can take a block. */
    public boolean m_7059_() { return m_43725_().m_8055_(pos).m_247087_(); }
}
