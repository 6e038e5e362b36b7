/*
 * Contract for a cutscene video decoder that yields frames as DecodedFrame pairs of index and
 * NativeImage.
 */
package com.talvelor.belowland.client.cutscene;

import com.mojang.blaze3d.platform.NativeImage;

public interface VideoSource {

    void start();

    DecodedFrame poll();

    boolean firstFrameReady();

    boolean isFinished();

    void close();

    record DecodedFrame(int index, NativeImage image) {}
}
