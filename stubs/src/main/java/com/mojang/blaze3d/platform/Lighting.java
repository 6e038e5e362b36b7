// Stand-in for Minecraft 1.20.1 (Blaze3D): Lighting. No rendering: the light setup calls do nothing.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_84931_() {
    }
}
