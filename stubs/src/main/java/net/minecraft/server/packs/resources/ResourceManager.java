// Stand-in for Minecraft 1.20.1: ResourceManager, finds resource files by id.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    default InputStream m_215595_(ResourceLocation id) throws IOException {
        Optional<Resource> r = m_213713_(id);
        if (r.isEmpty()) throw new FileNotFoundException(id.toString());
        return r.get().m_215507_();
    }

    /** Host: client resources read from assets/<ns>/<path> on the classpath. */
    static ResourceManager classpath() { return classpath("assets"); }

    /** Host: resources read from <root>/<ns>/<path> on the classpath ("assets" or "data"). */
    static ResourceManager classpath(String root) {
        return id -> {
            String path = "/" + root + "/" + id.m_135827_() + "/" + id.m_135815_();
            if (ResourceManager.class.getResource(path) == null) return Optional.empty();
            return Optional.of(new Resource("classpath", () -> {
                InputStream in = ResourceManager.class.getResourceAsStream(path);
                if (in == null) throw new FileNotFoundException(path);
                return in;
            }));
        };
    }
}
