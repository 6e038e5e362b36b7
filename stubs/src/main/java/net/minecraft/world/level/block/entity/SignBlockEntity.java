// Stand-in for Minecraft 1.20.1: SignBlockEntity, only the members Belowland calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/** Front and back text of a sign (lines saved as plain text). */
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    public SignText m_277142_() { return frontText; }

    /**
     * Returns true even when the same text is set again, while Minecraft returns false for an
     * unchanged text.
     */
    public boolean m_276956_(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        m_6596_();
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("front_text", save(frontText));
        tag.m_128365_("back_text", save(backText));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("front_text", 10)) frontText = load(tag.m_128469_("front_text"));
        if (tag.m_128425_("back_text", 10)) backText = load(tag.m_128469_("back_text"));
    }

    /**
     * Minecraft writes a messages list of JSON text plus color and glow flags; this stub keeps
     * only four plain lineN strings.
     */
    private static CompoundTag save(SignText t) {
        CompoundTag c = new CompoundTag();
        for (int i = 0; i < 4; i++) c.m_128359_("line" + i, t.lineInternal(i).getString());
        return c;
    }

    private static SignText load(CompoundTag c) {
        SignText t = new SignText();
        for (int i = 0; i < 4; i++) t = t.m_276913_(i, Component.m_237113_(c.m_128461_("line" + i)));
        return t;
    }
}
