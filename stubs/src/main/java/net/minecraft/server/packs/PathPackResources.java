// Stand-in for Minecraft 1.20.1: PathPackResources, a pack read from a folder.
package net.minecraft.server.packs;

import java.nio.file.Path;

public class PathPackResources implements PackResources {
    private final String name;
    public final Path root;
    public final boolean builtin;

    public PathPackResources(String name, Path root, boolean builtin) { this.name = name; this.root = root; this.builtin = builtin; }

    @Override public String packId() { return name; }
}
