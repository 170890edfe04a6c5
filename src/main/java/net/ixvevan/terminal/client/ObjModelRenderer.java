package net.ixvevan.terminal.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

/**
 * Draws Wavefront OBJ models (v, vt, vn and f lines; polygons as fans) in model units. The texture is
 * the block-atlas sprite named after the file: {@code obj/bunker/bunker.obj} uses {@code block/bunker}.
 */
public class ObjModelRenderer {
    /**
     * Parsed faces per model id, each face a list of corners {x, y, z, u, v, nx, ny, nz}. A model that
     * fails to load is cached empty and draws nothing.
     */
    private static final Map<String, List<float[][]>> CACHE = new HashMap<>();

    public static void render(String id, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // The id is a full resource id, e.g. "ns:obj/bunker/bunker.obj".
        List<float[][]> faces = CACHE.computeIfAbsent(id, ObjModelRenderer::load);
        if (faces.isEmpty()) return;

        class_2960 modelId = new class_2960(id);
        String path = modelId.method_12832();
        String name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        class_1058 sprite = class_310.method_1551().method_1554().method_24153(class_1059.field_5275)
                .method_4608(new class_2960(modelId.method_12836(), "block/" + name));
        // No culling: the bunker is seen from inside as well as outside.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();

        for (float[][] face : faces) {
            // Fan of quads from the first corner; a triangle left over repeats its last corner.
            for (int i = 1; i + 1 < face.length; i += 2) {
                int[] corners = {0, i, i + 1, Math.min(i + 2, face.length - 1)};
                for (int c : corners) {
                    float[] v = face[c];
                    // OBJ texture v runs bottom-up; sprite frames run top-down over 0..16.
                    consumer.method_22918(entry.method_23761(), v[0], v[1], v[2]).method_1336(255, 255, 255, 255)
                            .method_22913(sprite.method_4580(v[3] * 16.0), sprite.method_4570((1.0f - v[4]) * 16.0))
                            .method_22922(overlay).method_22916(light)
                            .method_23763(entry.method_23762(), v[5], v[6], v[7]).method_1344();
                }
            }
        }
    }

    private static List<float[][]> load(String id) {
        List<float[][]> faces = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(new class_2960(id));
        if (resource.isEmpty()) {
            TerminalMod.LOGGER.warn("OBJ model not found: " + id);
            return faces;
        }
        List<float[]> positions = new ArrayList<>(), uvs = new ArrayList<>(), normals = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and "#" comments fall to the default case.
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v" -> positions.add(floats(parts));
                    case "vt" -> uvs.add(floats(parts));
                    case "vn" -> normals.add(floats(parts));
                    case "f" -> {
                        float[][] face = new float[parts.length - 1][];
                        for (int i = 1; i < parts.length; i++) {
                            // Corners are v, v/vt, v//vn or v/vt/vn, 1-based or negative from the end.
                            String[] idx = parts[i].split("/");
                            // Indices only reach v, vt and vn lines already read. A forward
                            // reference throws and empties the whole model.
                            float[] p = positions.get(index(idx[0], positions.size()));
                            // A corner without vt gets uv 0, 0.
                            float[] t = idx.length > 1 && !idx[1].isEmpty() ? uvs.get(index(idx[1], uvs.size())) : new float[]{0, 0};
                            float[] n = idx.length > 2 ? normals.get(index(idx[2], normals.size())) : null;
                            // A missing normal is stored as zero and filled in below.
                            face[i - 1] = new float[]{p[0], p[1], p[2], t[0], t[1], n == null ? 0 : n[0], n == null ? 0 : n[1], n == null ? 0 : n[2]};
                        }
                        // Faces with fewer than three corners are dropped.
                        if (face.length >= 3) {
                            fillMissingNormals(face);
                            faces.add(face);
                        }
                    }
                    default -> {}
                }
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load OBJ model: " + id, e);
            // Cleared so a half-read model is cached empty rather than drawn in part.
            faces.clear();
        }
        return faces;
    }

    private static float[] floats(String[] parts) {
        float[] res = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) res[i - 1] = Float.parseFloat(parts[i]);
        return res;
    }

    private static int index(String s, int count) {
        int i = Integer.parseInt(s);
        // For example, "1" gives 0, and "-1" with 10 entries so far gives 9.
        return i < 0 ? count + i : i - 1;
    }

    /**
     * Corners without a "vn" get the face normal from the first three corners.
     */
    private static void fillMissingNormals(float[][] face) {
        Vector3f a = new Vector3f(face[1][0] - face[0][0], face[1][1] - face[0][1], face[1][2] - face[0][2]);
        Vector3f b = new Vector3f(face[2][0] - face[0][0], face[2][1] - face[0][1], face[2][2] - face[0][2]);
        Vector3f n = a.cross(b);
        // A degenerate face keeps a zero normal.
        if (n.lengthSquared() > 0) n.normalize();
        for (float[] v : face) {
            // A corner whose vn really is 0, 0, 0 counts as missing and is overwritten.
            if (v[5] == 0 && v[6] == 0 && v[7] == 0) {
                v[5] = n.x;
                v[6] = n.y;
                v[7] = n.z;
            }
        }
    }
}
