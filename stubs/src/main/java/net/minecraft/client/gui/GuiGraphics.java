// Stand-in for Minecraft 1.20.1's GuiGraphics: paints onto a BufferedImage.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final BufferedImage frame;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage frame) {
        this.frame = frame;
        RenderSystem.setRenderTarget(frame);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        m_280024_(x1, y1, x2, y2, argb, argb);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        if (x1 == x2 || y1 == y2) {
            return;
        }
        // Only two opposite corners are transformed and filled as an axis-aligned box, so a
        // rotated or sheared pose gives a box here where the game draws the transformed quad.
        Vector3f a = transform(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = transform(Math.max(x1, x2), Math.max(y1, y2));
        // Pixels whose centres lie inside the transformed rectangle.
        int left = (int) Math.ceil(Math.min(a.x, b.x) - 0.5F);
        int right = (int) Math.ceil(Math.max(a.x, b.x) - 0.5F);
        int top = (int) Math.ceil(Math.min(a.y, b.y) - 0.5F);
        int bottom = (int) Math.ceil(Math.max(a.y, b.y) - 0.5F);
        Graphics2D g = graphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        for (int y = top; y < bottom; y++) {
            float t = bottom - top > 1 ? (y - top) / (float) (bottom - top - 1) : 0.0F;
            g.setColor(new Color(lerp(colorFrom, colorTo, t), true));
            g.fillRect(left, y, right - left, 1);
        }
        g.dispose();
    }

    public int m_280056_(Font font, String text, int x, int y, int argb, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        if ((argb & 0xFC000000) == 0) {
            argb |= 0xFF000000;
        }
        if (dropShadow) {
            drawText(font, text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        }
        drawText(font, text, x, y, argb);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, argb, dropShadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int argb) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, argb, true);
    }

    private void drawText(Font font, String text, int x, int y, int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f p = transform(x, y);
        Graphics2D g = graphics();
        g.translate(p.x, p.y);
        // Only the matrix's x and y scale reach the text, so rotation or shear in the pose is
        // dropped, unlike the game, which transforms every glyph's vertices.
        g.scale(m.m00(), m.m11());
        g.setFont(Font.AWT);
        g.setColor(new Color(argb, true));
        g.drawString(text, 0.0F, font.baseline());
        g.dispose();
    }

    private Vector3f transform(float x, float y) {
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
    }

    private Graphics2D graphics() {
        Graphics2D g = frame.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        return g;
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }
}
