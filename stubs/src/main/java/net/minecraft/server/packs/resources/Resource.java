// Stand-in for Minecraft 1.20.1: Resource, one file a resource manager found.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    @FunctionalInterface
    public interface IoSupplier { InputStream get() throws IOException; }

    private final String sourcePack;
    private final IoSupplier opener;

    public Resource(String sourcePack, IoSupplier opener) { this.sourcePack = sourcePack; this.opener = opener; }

    public InputStream m_215507_() throws IOException { return opener.get(); }
    public String sourcePack() { return sourcePack; }
}
