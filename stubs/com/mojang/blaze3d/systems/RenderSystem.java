// Stand-in for blaze3d's RenderSystem: GL state calls only set readable state that draws record.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    public static final class_2960[] shaderTextures = new class_2960[12];
    public static float[] shaderColor = {1, 1, 1, 1};
    public static class_5944 shader;
    public static boolean depthTest = true;
    public static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() { blend = true; }

    /**
     * The body is empty here. The blaze3d original sets the standard alpha blend function, and
     * nothing about blend factors is recorded.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void setShader(Supplier<class_5944> program) { shader = program.get(); }

    public static void setShaderTexture(int unit, class_2960 texture) { shaderTextures[unit] = texture; }

    public static void setShaderColor(float red, float green, float blue, float alpha) { shaderColor = new float[] {red, green, blue, alpha}; }
}
