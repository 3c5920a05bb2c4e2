// Stand-in for Minecraft 1.20.1's Font: measures text with the AWT font GuiGraphics draws with.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    static final FontMetrics METRICS = metrics();

    public final int lineHeight = 9;

    public Font() {
    }

    public int m_92895_(String text) {
        return text == null ? 0 : METRICS.stringWidth(text);
    }

    // Baseline offset that puts the glyphs inside a 9-pixel line starting at y = 0.
    float baseline() {
        return (lineHeight + METRICS.getAscent() - METRICS.getDescent()) / 2.0F;
    }

    private static FontMetrics metrics() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(AWT);
        g.dispose();
        return metrics;
    }
}
