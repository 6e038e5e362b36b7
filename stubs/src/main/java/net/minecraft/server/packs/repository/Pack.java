// Stand-in for Minecraft 1.20.1: Pack, one resource or data pack known to a repository.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier { PackResources open(String id); }

    private final String id;
    private final Component title;
    private final boolean required, fixedPosition;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    public Pack(String id, Component title, boolean required, boolean fixedPosition, ResourcesSupplier resources,
                PackType type, Position position, PackSource source) {
        this.id = id; this.title = title; this.required = required; this.fixedPosition = fixedPosition;
        this.resources = resources; this.type = type; this.position = position; this.source = source;
    }

    /**
     * Always builds a pack; the real factory reads the pack's metadata first and gives null when
     * that fails.
     */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        return new Pack(id, title, required, false, resources, type, position, source);
    }

    public String m_10446_() { return id; }
    public Component title() { return title; }
    public boolean isRequired() { return required; }
    public boolean m_10450_() { return fixedPosition; }
    public Position position() { return position; }
    public PackSource source() { return source; }
    public PackType typeInternal() { return type; }
    /**
     * Always compatible here; the real pack reports what its metadata declares.
     */
    public PackCompatibility m_10443_() { return PackCompatibility.COMPATIBLE; }
    public PackResources open() { return resources.open(id); }
}
