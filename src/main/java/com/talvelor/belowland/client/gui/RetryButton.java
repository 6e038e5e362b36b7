/*
 * Button whose press calls m_7583_ on the player, if there is one, and then passes null to
 * m_91152_. While f_93622_ is set, it shakes and shows a corrupted label. Each instance caches the
 * label per 90 ms time bucket and restores the plain label once f_93622_ clears. getFGColor picks
 * its colour from the same bucket, so the text and the colour change in step.
 */
package com.talvelor.belowland.client.gui;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RetryButton extends Button {
    private static final Component BASE_LABEL = Component.m_237113_("Retry");
    private static final char[] GLITCH_CHARS = "#@$%&!*?<>~^".toCharArray();
    private static final long GLITCH_PERIOD_MS = 90L;
    private static final float SHAKE_AMPLITUDE = 1.8F;
    private static final double SHAKE_FREQ_PRIMARY = 0.2;
    private static final double SHAKE_FREQ_SECONDARY = 0.55;
    private static final int FLASH_BLACK = 0;
    private static final int FLASH_WHITE = 0xFFFFFF;

    /**
     * Long.MIN_VALUE never equals a real bucket, because millis/90 is never negative, so the first
     * glitched frame always builds a fresh label.
     */
    private long cachedBucket = Long.MIN_VALUE;
    private Component cachedMessage = BASE_LABEL;

    public RetryButton(int x, int y, int width, int height) {
        super(x, y, width, height, BASE_LABEL, RetryButton::doRespawn, f_252438_);
    }

    private static void doRespawn(Button btn) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_7583_();
        }
        mc.m_91152_(null);
    }

    @Override
    protected void m_87963_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (this.f_93622_) {
            long t = System.currentTimeMillis();

            // Two waves at unrelated frequencies make the offset irregular; x reaches about
            // ±1.5*1.8 = ±2.7 units, and y reaches about ±1.4*1.8*0.7 ≈ ±1.76.
            double shakeXn = Math.sin(t * SHAKE_FREQ_PRIMARY) + 0.5 * Math.sin(t * SHAKE_FREQ_SECONDARY);
            double shakeYn = Math.cos(t * SHAKE_FREQ_PRIMARY * 0.93) + 0.4 * Math.cos(t * SHAKE_FREQ_SECONDARY * 1.07);
            float shakeX = (float) shakeXn * SHAKE_AMPLITUDE;
            float shakeY = (float) shakeYn * SHAKE_AMPLITUDE * 0.7f;

            long bucket = t / GLITCH_PERIOD_MS;
            // The label changes only when the bucket changes, so it holds still for 90 ms. For
            // example, t = 1000 ms and t = 1079 ms both fall in bucket 11.
            if (bucket != cachedBucket) {
                cachedBucket = bucket;
                cachedMessage = corruptText(bucket);
            }
            this.m_93666_(cachedMessage);

            gui.m_280168_().m_85836_();
            gui.m_280168_().m_252880_(shakeX, shakeY, 0);
            super.m_87963_(gui, mouseX, mouseY, partialTick);
            gui.m_280168_().m_85849_();
        } else {
            // The plain label is restored only on the first frame after the glitching stops, and
            // the cached bucket is cleared so the next glitching run starts fresh.
            if (cachedMessage != BASE_LABEL) {
                cachedMessage = BASE_LABEL;
                cachedBucket = Long.MIN_VALUE;
                this.m_93666_(BASE_LABEL);
            }
            super.m_87963_(gui, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public int getFGColor() {
        if (this.f_93622_ && this.f_93623_) {
            long bucket = System.currentTimeMillis() / GLITCH_PERIOD_MS;
            // Seeding from the bucket gives every frame in the same 90 ms window the same colour;
            // about one bucket in three gets FLASH_BLACK.
            Random r = new Random(bucket * 31L + 7L);
            return r.nextInt(3) == 0 ? FLASH_BLACK : FLASH_WHITE;
        }
        return super.getFGColor();
    }

    private static Component corruptText(long bucket) {
        // The bucket seed makes the corruption repeatable within a bucket. An n of 0 keeps the
        // plain label; otherwise one or two positions in the five-letter word get glitch
        // characters, and the same position can be hit twice.
        Random r = new Random(bucket);
        int n = r.nextInt(3);
        if (n == 0) return BASE_LABEL;
        char[] chars = BASE_LABEL.getString().toCharArray();
        for (int i = 0; i < n; i++) {
            int idx = r.nextInt(chars.length);
            chars[idx] = GLITCH_CHARS[r.nextInt(GLITCH_CHARS.length)];
        }
        return Component.m_237113_(new String(chars));
    }
}
