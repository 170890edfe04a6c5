// Stand-in for Minecraft's Sprite (Yarn name): a texture's region within its atlas.
package net.minecraft;

/**
 * Unlike Minecraft's Sprite, this stub keeps no atlas x and y and has no animation support.
 */
public class class_1058 {
    private final class_2960 atlasId;
    private final class_7764 contents;
    private final float minU, maxU, minV, maxV;

    class_1058(class_2960 atlasId, class_7764 contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasId = atlasId;
        this.contents = contents;
        minU = (float) x / atlasWidth;
        maxU = (float) (x + contents.width) / atlasWidth;
        minV = (float) y / atlasHeight;
        maxV = (float) (y + contents.height) / atlasHeight;
    }

    public float method_4594() { return minU; }

    public float method_4577() { return maxU; }

    public float method_4593() { return minV; }

    public float method_4575() { return maxV; }

    /** Frame coordinates run 0..16 across the sprite. */
    public float method_4580(double frame) { return minU + (maxU - minU) * (float) frame / 16; }

    public float method_4570(double frame) { return minV + (maxV - minV) * (float) frame / 16; }

    public class_7764 method_45851() { return contents; }

    public class_2960 method_45852() { return atlasId; }
}
