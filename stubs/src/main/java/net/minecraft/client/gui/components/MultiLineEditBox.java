// Stand-in for Minecraft 1.20.1: MultiLineEditBox, a multi-line text field: typed characters, Backspace and Enter edit its value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void m_240159_(String value) { this.value = value == null ? "" : value; }

    public String m_239249_() { return value; }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!f_93623_ || !f_93624_ || c < ' ' || c == 127) return false;
        // Characters always go on the end, with no focus check; Minecraft's field inserts at the
        // cursor, within its character limit.
        value += c;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!f_93623_ || !f_93624_) return false;
        // Backspace only trims the last character; Minecraft's deletes at the cursor.
        if (key == 259) { if (!value.isEmpty()) value = value.substring(0, value.length() - 1); return true; }
        if (key == 257 || key == 335) { value += "\n"; return true; }
        return false;
    }

    @Override
    public void m_5716_(double mx, double my) { m_93692_(true); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
}
