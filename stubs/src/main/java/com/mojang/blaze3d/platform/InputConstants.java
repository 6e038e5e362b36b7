// Stand-in for Minecraft 1.20.1 (Blaze3D): InputConstants, the key types a key mapping is bound with.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
