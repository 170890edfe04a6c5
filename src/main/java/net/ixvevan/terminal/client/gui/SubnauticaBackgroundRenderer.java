/*
 * Draws a fixed-size background texture scaled to cover the whole screen, with the overflow
 * cropped equally on both sides, inside a saved and restored transform.
 */
package net.ixvevan.terminal.client.gui;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class SubnauticaBackgroundRenderer {
    private static final class_2960 BG = new class_2960("fnaf_terminal", "textures/gui/menu_bg.png");
    private static final int TEX_W = 1920;
    private static final int TEX_H = 1080;

    public static void render(class_332 context, int width, int height) {
        context.method_51448().method_22903();

        // Scale the texture to cover the whole screen while keeping its aspect ratio
        float scaleX = width / (float) TEX_W;
        float scaleY = height / (float) TEX_H;
        // Taking the larger factor makes the image cover the screen rather than fit inside it: at
        // 1280x1024, scaleX is 0.667 and scaleY is 0.948, so scale is 0.948, scaledW is about 1820
        // and offsetX is about -270, which trims 270 pixels from each side.
        float scale = Math.max(scaleX, scaleY);

        float scaledW = TEX_W * scale;
        float scaledH = TEX_H * scale;

        float offsetX = (width - scaledW) / 2.0f;
        float offsetY = (height - scaledH) / 2.0f;

        context.method_51448().method_46416(offsetX, offsetY, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);

        context.method_25290(BG, 0, 0, 0.0f, 0.0f, TEX_W, TEX_H, TEX_W, TEX_H);

        context.method_51448().method_22909();

        context.method_25296(0, 0, (int) (width * 0.0f), height, 0xDD000A15, 0x00000A15);
    }
}
