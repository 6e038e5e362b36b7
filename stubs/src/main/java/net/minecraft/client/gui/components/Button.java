// Stand-in for Minecraft 1.20.1: Button, a button that calls its OnPress when pressed.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected static final CreateNarration f_252438_ = s -> s.get();
    protected final OnPress onPress;
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void m_5691_() { onPress.onPress(this); }

    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    @FunctionalInterface
    public interface CreateNarration { Component createNarrationMessage(Supplier<Component> message); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Builder m_257505_(Tooltip tooltip) { this.tooltip = tooltip; return this; }

        public Button m_253136_() {
            // Every built button gets the default narration; Minecraft's builder can be given its
            // own.
            Button b = new Button(x, y, width, height, message, onPress, f_252438_);
            b.m_257544_(tooltip);
            return b;
        }
    }
}
