// Stand-in for Minecraft 1.20.1: PackSelectionScreen: Done hands the repository (its selection as the mod set it) to the callback.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Shows no pack lists or open-folder button, so closing hands on the repository with a selection
 * this screen never changed.
 */
public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
        this.packDir = packDir;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 4, f_96544_ - 48, 150, 20).m_253136_());
    }

    @Override
    public void m_7379_() { output.accept(repository); }
}
