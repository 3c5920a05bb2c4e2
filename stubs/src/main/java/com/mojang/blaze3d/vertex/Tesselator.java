// Stand-in for Minecraft 1.20.1's Tesselator: rasterises the builder's triangles onto RenderSystem's image.
package com.mojang.blaze3d.vertex;

import java.awt.image.BufferedImage;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    // Paints TRIANGLES and TRIANGLE_STRIP; other modes draw nothing.
    public void m_85914_() {
        // Unlike the game, which uploads the buffer and draws it on the GPU with the current
        // shader, this paints on the CPU into RenderSystem's image and never reads the shader;
        // when no image is set, the vertices are just dropped.
        BufferedImage image = RenderSystem.getRenderTarget();
        List<float[]> v = builder.vertices;
        if (image != null) {
            float[] tint = RenderSystem.getShaderColor();
            if (builder.mode == VertexFormat.Mode.TRIANGLE_STRIP) {
                for (int i = 0; i + 2 < v.size(); i++) {
                    triangle(image, v.get(i), v.get(i + 1), v.get(i + 2), tint);
                }
            } else if (builder.mode == VertexFormat.Mode.TRIANGLES) {
                for (int i = 0; i + 2 < v.size(); i += 3) {
                    triangle(image, v.get(i), v.get(i + 1), v.get(i + 2), tint);
                }
            }
        }
        v.clear();
    }

    private static void triangle(BufferedImage image, float[] a, float[] b, float[] c, float[] tint) {
        double area = ((double) b[0] - a[0]) * ((double) c[1] - a[1]) - ((double) b[1] - a[1]) * ((double) c[0] - a[0]);
        if (area == 0) {
            return;
        }
        double side = Math.signum(area);
        int x0 = Math.max(0, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0]))));
        int y0 = Math.max(0, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1]))));
        int x1 = Math.min(image.getWidth() - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
        int y1 = Math.min(image.getHeight() - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                double ea = edge(b, c, x + 0.5, y + 0.5);
                double eb = edge(c, a, x + 0.5, y + 0.5);
                double ec = edge(a, b, x + 0.5, y + 0.5);
                if (Math.signum(ea) != side || Math.signum(eb) != side || Math.signum(ec) != side) {
                    continue;
                }
                double wa = ea / area;
                double wb = eb / area;
                double wc = ec / area;
                float[] rgba = new float[4];
                for (int k = 0; k < 4; k++) {
                    double value = (wa * a[3 + k] + wb * b[3 + k] + wc * c[3 + k]) * tint[k];
                    rgba[k] = (float) Math.max(0.0, Math.min(1.0, value));
                }
                // Every covered pixel is blended source-over whatever the blend state, while the
                // game blends only when blending is enabled and otherwise overwrites the pixel.
                image.setRGB(x, y, blend(image.getRGB(x, y), rgba));
            }
        }
    }

    // Twice the signed area of (p, q, point). Computed with p and q in a fixed order and never exactly
    // zero, so a pixel centre on an edge shared by two triangles is painted by exactly one of them.
    private static double edge(float[] p, float[] q, double x, double y) {
        boolean flip = p[1] > q[1] || (p[1] == q[1] && p[0] > q[0]);
        if (flip) {
            float[] t = p;
            p = q;
            q = t;
        }
        double e = ((double) q[0] - p[0]) * (y - p[1]) - ((double) q[1] - p[1]) * (x - p[0]);
        if (e == 0 && (p[0] != q[0] || p[1] != q[1])) {
            e = Double.MIN_VALUE;
        }
        return flip ? -e : e;
    }

    // Source-over of a non-premultiplied colour onto an ARGB pixel.
    private static int blend(int dst, float[] src) {
        float sa = src[3];
        float da = (dst >>> 24) / 255.0F;
        float oa = sa + da * (1.0F - sa);
        if (oa <= 0.0F) {
            return 0;
        }
        int out = Math.round(oa * 255.0F) << 24;
        for (int k = 0; k < 3; k++) {
            int shift = 16 - 8 * k;
            float dc = ((dst >> shift) & 0xFF) / 255.0F;
            float oc = (src[k] * sa + dc * da * (1.0F - sa)) / oa;
            out |= Math.round(oc * 255.0F) << shift;
        }
        return out;
    }
}
