// Stand-in for Minecraft 1.20.1's RenderSystem: records state and the image that Tesselator paints onto.
package com.mojang.blaze3d.systems;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static BufferedImage renderTarget;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static boolean blend;
    private static Supplier<ShaderInstance> shader;

    /**
     * Only records the flag, unlike Minecraft, which also turns on OpenGL blending.
     */
    public static void enableBlend() {
        blend = true;
    }

    // Painting always blends source-over, so there is nothing to set.
    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static void setRenderTarget(BufferedImage image) {
        renderTarget = image;
    }

    public static BufferedImage getRenderTarget() {
        return renderTarget;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
