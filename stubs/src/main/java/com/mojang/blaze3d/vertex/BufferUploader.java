// Stand-in for Minecraft 1.20.1 (Blaze3D): BufferUploader, only the members Belowland calls.
package com.mojang.blaze3d.vertex;

// Draws nothing; keeps the last buffer handed over.
public class BufferUploader {
    private static BufferBuilder.RenderedBuffer lastDrawn;

    /**
     * Only stores the buffer; Minecraft uploads and draws it.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { lastDrawn = buffer; }

    public static BufferBuilder.RenderedBuffer lastDrawn() { return lastDrawn; }
}
