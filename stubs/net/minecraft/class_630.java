// Stand-in for Minecraft's ModelPart (Yarn name): a pivot with angles, and box cuboids drawn as quads.
package net.minecraft;

import java.util.Set;

import org.joml.Quaternionf;

public class class_630 {
    public float pivotX, pivotY, pivotZ;
    public float pitch, yaw, roll;

    public class_630(float pivotX, float pivotY, float pivotZ) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    /** Moves to the pivot (model units are 1/16 block) and turns by roll, yaw, pitch. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16, pivotY / 16, pivotZ / 16);
        if (pitch != 0 || yaw != 0 || roll != 0) matrices.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
    }

    public static class class_628 {
        private final float x1, y1, z1, x2, y2, z2;
        private final float[][] uvs = new float[6][];
        private final Set<class_2350> sides;

        /** Box UV: the faces are laid out around (u, v) of a textureWidth x textureHeight texture. */
        public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float extraX, float extraY,
                         float extraZ, boolean mirror, float textureWidth, float textureHeight, Set<class_2350> sides) {
            x1 = x - extraX;
            y1 = y - extraY;
            z1 = z - extraZ;
            x2 = x + sizeX + extraX;
            y2 = y + sizeY + extraY;
            z2 = z + sizeZ + extraZ;
            this.sides = sides;
            float dx = sizeX, dy = sizeY, dz = sizeZ;
            float[][] px = { // by Direction ordinal: down, up, north (front), south (back), west, east
                {u + dz, v, u + dz + dx, v + dz},
                {u + dz + dx, v + dz, u + dz + dx + dx, v},
                {u + dz, v + dz, u + dz + dx, v + dz + dy},
                {u + dz + dx + dz, v + dz, u + dz + dx + dz + dx, v + dz + dy},
                {u, v + dz, u + dz, v + dz + dy},
                {u + dz + dx, v + dz, u + dz + dx + dz, v + dz + dy}};
            for (int i = 0; i < 6; i++) {
                float[] p = px[i];
                uvs[i] = mirror ? new float[] {p[2] / textureWidth, p[1] / textureHeight, p[0] / textureWidth, p[3] / textureHeight}
                        : new float[] {p[0] / textureWidth, p[1] / textureHeight, p[2] / textureWidth, p[3] / textureHeight};
            }
        }

        public void method_32089(class_4587.class_4665 entry, class_4588 consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            int color = (int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255);
            for (class_2350 dir : class_2350.values()) {
                if (!sides.contains(dir)) continue;
                float[] uv = uvs[dir.ordinal()];
                class_1087.emitFace(consumer, entry, dir, x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16, uv[0], uv[1], uv[2], uv[3], color, light, overlay);
            }
        }
    }
}
