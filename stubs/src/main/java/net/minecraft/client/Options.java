// Stand-in for Minecraft 1.20.1: Options, the client options the mod reads and sets, kept and saved to options.txt.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class Options {
    private final File file;
    public boolean f_92062_;
    public boolean f_92126_ = true;
    public List<String> f_92117_ = new ArrayList<>();
    public List<String> f_92118_ = new ArrayList<>();
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    private final OptionInstance<Double> gamma = new OptionInstance<>("options.gamma", 0.5);
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>("options.ao", true);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles", ParticleStatus.ALL);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("options.framerateLimit", 120);
    private final OptionInstance<Boolean> bobView = new OptionInstance<>("options.viewBobbing", true);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private final OptionInstance<Double> option232018 = new OptionInstance<>("options.m_232018_", 1.0);

    public Options(File gameDirectory) {
        this.file = new File(gameDirectory, "options.txt");
    }

    public OptionInstance<Double> m_231927_() { return gamma; }
    public OptionInstance<Boolean> m_232070_() { return ambientOcclusion; }
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<Integer> m_232035_() { return framerateLimit; }
    public OptionInstance<Boolean> m_231830_() { return bobView; }
    public OptionInstance<Integer> m_231984_() { return renderDistance; }
    public OptionInstance<Double> m_232018_() { return option232018; }

    public static Component m_231921_(Component caption, Component value) {
        return Component.m_237110_("options.generic_value", caption, value);
    }

    /** Takes the selected packs of the repository into the options, saves them. */
    public void m_274546_(PackRepository repo) {
        f_92117_.clear();
        f_92117_.addAll(repo.m_10523_());
        // The incompatible list is always left empty, and fixed-position packs are kept;
        // Minecraft's update skips fixed-position packs and lists the selected packs that are
        // incompatible.
        f_92118_.clear();
        m_92169_();
    }

    public void m_92169_() {
        file.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            w.println("resourcePacks:" + f_92117_);
            w.println("incompatibleResourcePacks:" + f_92118_);
            w.println("hideGui:" + f_92062_);
            w.println("pauseOnLostFocus:" + f_92126_);
            for (OptionInstance<?> o : List.of(gamma, ambientOcclusion, particles, framerateLimit, bobView, renderDistance, option232018))
                w.println(o.getKey() + ":" + o.m_231551_());
        } catch (IOException e) {
            // A write failure is thrown here, whereas Minecraft's save logs the error and carries
            // on.
            throw new RuntimeException(e);
        }
    }

    /** Host: the options file. */
    public File getFile() { return file; }
}
