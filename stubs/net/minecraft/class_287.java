// Stand-in for Minecraft's BufferBuilder (Yarn name): records each finished vertex instead of uploading it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_287 implements class_4588 {
    final List<RenderRecorder.Vertex> out;
    class_293.class_5596 mode;
    class_293 format;
    private final Vector4f pos = new Vector4f();
    private final Vector3f normal = new Vector3f();
    private int color = -1, overlay, light;
    private float u, v;

    public class_287(List<RenderRecorder.Vertex> out) {
        this.out = out;
    }

    public void method_1328(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
        out.clear();
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        matrix.transform(pos.set(x, y, z, 1));
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public class_4588 method_22916(int light) {
        this.light = light;
        return this;
    }

    @Override
    public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        matrix.transform(normal.set(x, y, z));
        if (normal.lengthSquared() > 0) normal.normalize();
        return this;
    }

    /**
     * Every attribute is kept whatever the format holds, then reset, so an unset colour reads -1
     * (opaque white); Minecraft's BufferBuilder writes only the format's elements into its byte
     * buffer.
     */
    @Override
    public void method_1344() {
        out.add(new RenderRecorder.Vertex(pos.x, pos.y, pos.z, color, u, v, overlay, light, normal.x, normal.y, normal.z));
        color = -1;
        u = v = 0;
        overlay = light = 0;
        normal.set(0);
    }

    List<RenderRecorder.Vertex> takeVertices() {
        List<RenderRecorder.Vertex> copy = new ArrayList<>(out);
        out.clear();
        return copy;
    }
}
