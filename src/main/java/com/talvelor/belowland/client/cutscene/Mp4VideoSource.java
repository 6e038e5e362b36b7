package com.talvelor.belowland.client.cutscene;

import com.talvelor.belowland.Belowland;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

/**
 * Decodes a cutscene's MP4 resource with JCodec on a worker thread, in order, into RGBA
 * {@link NativeImage} frames, holding at most three ahead of the player. A missing file gives no
 * frames and counts as finished at once, so the cutscene runs its timeline without video.
 */
public final class Mp4VideoSource implements VideoSource {

    private final ResourceLocation file;
    /**
     * Capacity 3 bounds memory: the decoder waits once three frames are queued.
     */
    private final BlockingQueue<DecodedFrame> decoded = new ArrayBlockingQueue<>(3);
    private volatile boolean running = false;
    private volatile boolean firstFrameReady = false;
    /** Set when the decoder stops: end of stream, missing file, error or close(). */
    private volatile boolean decoderDone = false;
    private Thread decoderThread;

    public Mp4VideoSource(ResourceLocation file) {
        this.file = file;
    }

    @Override
    public void start() {
        running = true;
        decoderThread = new Thread(this::decode, "belowland-cutscene-decoder");
        // Daemon, so a decoder still running does not keep the JVM alive on exit.
        decoderThread.setDaemon(true);
        decoderThread.start();
    }

    private void decode() {
        // The whole resource is read into memory because FrameGrab needs a seekable channel.
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_215595_(file)) {
            FrameGrab grab = FrameGrab.createFrameGrab(
                    ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(in.readAllBytes())));
            Picture picture;
            // Stops at end of stream, where getNativeFrame returns null, or once close() clears
            // running.
            for (int i = 0; running && (picture = grab.getNativeFrame()) != null; i++) {
                DecodedFrame frame = new DecodedFrame(i, toImage(picture));
                // Each offer waits at most 100 ms, so close() is noticed even while the queue is full.
                while (running && !decoded.offer(frame, 100L, TimeUnit.MILLISECONDS)) {
                    // wait for the player to take a frame
                }
                // Once stopped, the frame that was waiting has its image released here.
                if (!running) frame.image().close();
                firstFrameReady = true;
            }
        } catch (FileNotFoundException e) {
            // Decoding ends with no frames; decoderDone makes isFinished true, so the player runs
            // the timeline without video.
            Belowland.LOGGER.warn("Cutscene video {} not found; playing without video", file);
        } catch (InterruptedException e) {
            // close() cut a wait short
        } catch (Exception e) {
            Belowland.LOGGER.error("Cutscene video {}: decoding failed", file, e);
        } finally {
            // Set whatever ended decoding, so isFinished can always become true.
            decoderDone = true;
        }
    }

    /** The picture's visible area converted to RGB, packed into the image as 0xAABBGGRR. */
    private static NativeImage toImage(Picture picture) {
        Picture yuv = picture.cropped();
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        // JCodec keeps each channel as a signed byte offset by -128.
        byte[] data = rgb.getPlaneData(0);
        NativeImage image = new NativeImage(rgb.getWidth(), rgb.getHeight(), false);
        for (int y = 0, i = 0; y < rgb.getHeight(); y++) {
            for (int x = 0; x < rgb.getWidth(); x++, i += 3) {
                // e.g. a stored -128 reads as 0 and 127 reads as 255.
                int r = data[i] + 128, g = data[i + 1] + 128, b = data[i + 2] + 128;
                // Red goes in the low byte: pure red (255, 0, 0) packs as 0xFF0000FF.
                image.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }
        return image;
    }

    @Override
    public DecodedFrame poll() {
        // Never blocks; null when no frame is queued.
        return decoded.poll();
    }

    @Override
    public boolean firstFrameReady() {
        return firstFrameReady;
    }

    /** True once the decoder has stopped and every frame it made has been taken. */
    @Override
    public boolean isFinished() {
        return decoderDone && decoded.isEmpty();
    }

    @Override
    public void close() {
        running = false;
        // The interrupt ends a pending offer at once rather than after its 100 ms.
        if (decoderThread != null) decoderThread.interrupt();
        // Close what is still queued so no frame is left behind.
        DecodedFrame frame;
        while ((frame = decoded.poll()) != null) frame.image().close();
    }
}
