// Stand-in for Minecraft 1.20.1: ResourceLocationException, thrown for a malformed id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String msg) { super(msg); }
}
