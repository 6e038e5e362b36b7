// Stand-in for Minecraft 1.20.1: PackType, client resources or server data.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");
    private final String directory;
    PackType(String directory) { this.directory = directory; }
    public String directory() { return directory; }
}
