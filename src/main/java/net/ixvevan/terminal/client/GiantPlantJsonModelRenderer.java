/*
 * Loads the plant's element list once, derives its bounding box, and draws every element as
 * double-sided textured quads stretched to a fixed eight-block height. The state-based render
 * reads the RENDER and WIDTH properties and forwards to the width-based render. That render fills
 * the cache lazily, applies one translate-and-scale to the matrix stack, then walks the elements.
 * Each element applies its own rotation around its origin before its faces are emitted. The cache
 * is static and shared by every call until clearCache resets both fields together, and every push
 * on the matrix stack is paired with a pop, so the caller's stack is left as it was found.
 */
package net.ixvevan.terminal.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.ixvevan.terminal.GiantPlantBlock;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the giant plant from {@code models/block/giant_plant.json}.
 * The model is auto-scaled so its full height spans eight blocks, with X/Z
 * multiplied by the {@link GiantPlantBlock#WIDTH} state (1 = thin, 2 = medium,
 * 3 = wide).
 */
@Environment(EnvType.CLIENT)
public class GiantPlantJsonModelRenderer {
	public static final class_2960 MODEL_ID = new class_2960("fnaf_terminal", "models/block/giant_plant.json");
	/**
	 * Indexed by width minus one, clamped to 0..2: width 1 narrows X/Z to 85%, width 2 keeps them,
	 * and width 3 widens them to 115%.
	 */
	private static final float[] WIDTH_SCALES = new float[]{0.85f, 1.0f, 1.15f};

	/**
	 * Null means not loaded; load() fills it only while it is null.
	 */
	private static List<ComplexModelRenderer.ModelElement> cachedElements = null;
	/**
	 * Six floats ordered minX, maxX, minY, maxY, minZ, maxZ, in model units (16 per block), always
	 * assigned together with cachedElements.
	 */
	private static float[] cachedBounds = null;

	/**
	 * Resetting both fields makes the next render reload the model and recompute its bounds.
	 */
	public static void clearCache() {
		cachedElements = null;
		cachedBounds = null;
	}

	private static void load() {
		if (cachedElements == null) {
			cachedElements = ComplexModelRenderer.loadModel(MODEL_ID);
			cachedBounds = computeBounds(cachedElements);
		}
	}

	/**
	 * Each axis takes the min and max of both corners, since an element's from value may be larger
	 * than its to value.
	 */
	private static float[] computeBounds(List<ComplexModelRenderer.ModelElement> elements) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
		for (ComplexModelRenderer.ModelElement element : elements) {
			float[] from = element.from();
			float[] to = element.to();
			minX = Math.min(minX, Math.min(from[0], to[0]));
			minY = Math.min(minY, Math.min(from[1], to[1]));
			minZ = Math.min(minZ, Math.min(from[2], to[2]));
			maxX = Math.max(maxX, Math.max(from[0], to[0]));
			maxY = Math.max(maxY, Math.max(from[1], to[1]));
			maxZ = Math.max(maxZ, Math.max(from[2], to[2]));
		}
		// An empty list leaves every min at MAX_VALUE and every max at -MAX_VALUE, so min > max; a
		// single full block, 0..16 on each axis, is returned instead.
		if (minX > maxX || minY > maxY || minZ > maxZ) {
			return new float[]{0f, 16f, 0f, 16f, 0f, 16f};
		}
		return new float[]{minX, maxX, minY, maxY, minZ, maxZ};
	}

	/** Render via block state (checks the RENDER boolean property). */
	public static void render(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		if (state == null) return;
		// Rendering is only hidden when the state has RENDER and it is false; states without the
		// property still draw.
		if (state.method_28498(GiantPlantBlock.RENDER) && !state.method_11654(GiantPlantBlock.RENDER)) return;
		// Default width 2 maps to scale 1.0 when the state has no WIDTH property.
		int width = 2;
		if (state.method_28498(GiantPlantBlock.WIDTH)) {
			width = state.method_11654(GiantPlantBlock.WIDTH);
		}
		render(width, matrices, vertexConsumers, light, overlay);
	}

	/** Render with the given abstract width (1..3). */
	public static void render(int width, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		load();
		// Returns before any push, so no pop is owed when there is nothing to draw.
		if (cachedElements == null || cachedElements.isEmpty()) return;

		float modelMinY = cachedBounds[2];
		float modelMaxY = cachedBounds[3];
		float modelHeight = modelMaxY - modelMinY;
		// Guards the division below against a flat or degenerate model.
		if (modelHeight <= 0.000001f) return;

		// Fit the model's full height to eight blocks (128 model units).
		float yScale = 128.0f / modelHeight;

		// The WIDTH property only widens or narrows the model on X/Z.
		float widthScale = WIDTH_SCALES[class_3532.method_15340(width - 1, 0, 2)];
		// X/Z start from yScale so the model keeps its proportions, then width adjusts them; e.g.
		// model height 32 gives yScale 4, and width 3 gives xzScale 4 * 1.15 = 4.6.
		float xzScale = yScale * widthScale;

		// Centre the model horizontally and sit the bottom on the block floor.
		float centerX0 = (cachedBounds[0] + cachedBounds[1]) * 0.5f;
		float centerZ0 = (cachedBounds[4] + cachedBounds[5]) * 0.5f;
		// After scaling, the model's X centre sits at (centerX0 / 16) * xzScale blocks; e.g.
		// centerX0 8 and xzScale 4 give transX = 0.5 - 2 = -1.5, so the centre lands at -1.5 + 0.5
		// * 4 = 0.5.
		float transX = 0.5f - (centerX0 / 16.0f) * xzScale;
		// Lifts the lowest point to y = 0; e.g. minY 4 and yScale 4 give transY -1, and 4/16 * 4 -
		// 1 = 0.
		float transY = -(modelMinY / 16.0f) * yScale;
		float transZ = 0.5f - (centerZ0 / 16.0f) * xzScale;

		matrices.method_22903();
		// Translation comes before scaling so these offsets are in block units and are not scaled
		// themselves.
		matrices.method_46416(transX, transY, transZ);
		matrices.method_22905(xzScale, yScale, xzScale);

		for (ComplexModelRenderer.ModelElement element : cachedElements) {
			renderElement(element, matrices, vertexConsumers, light, overlay);
		}
		matrices.method_22909();
	}

	private static void renderElement(ComplexModelRenderer.ModelElement element, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		// A push per element keeps its rotation from leaking into the following elements.
		matrices.method_22903();

		if (element.angleX() != 0.0f || element.angleY() != 0.0f || element.angleZ() != 0.0f) {
			float rx = element.origin()[0] / 16.0f;
			float ry = element.origin()[1] / 16.0f;
			float rz = element.origin()[2] / 16.0f;
			// Moving to the origin, rotating, then moving back rotates around the element's pivot
			// instead of the frame's zero point; rotations are applied Y, then X, then Z.
			matrices.method_46416(rx, ry, rz);
			if (element.angleY() != 0.0f) {
				matrices.method_22907(class_7833.field_40716.rotationDegrees(element.angleY()));
			}
			if (element.angleX() != 0.0f) {
				matrices.method_22907(class_7833.field_40714.rotationDegrees(element.angleX()));
			}
			if (element.angleZ() != 0.0f) {
				matrices.method_22907(class_7833.field_40718.rotationDegrees(element.angleZ()));
			}
			matrices.method_46416(-rx, -ry, -rz);
		}

		renderElementFaces(element, matrices, vertexConsumers, light, overlay);
		matrices.method_22909();
	}

	private static void renderElementFaces(ComplexModelRenderer.ModelElement element, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		// Dividing by 16 turns model units into block units inside the frame already scaled by
		// render().
		float x1 = element.from()[0] / 16.0f;
		float y1 = element.from()[1] / 16.0f;
		float z1 = element.from()[2] / 16.0f;
		float x2 = element.to()[0] / 16.0f;
		float y2 = element.to()[1] / 16.0f;
		float z2 = element.to()[2] / 16.0f;

		// Use the block atlas so the textures declared in the plant JSON resolve.
		class_1059 atlas = class_310.method_1551().method_1554()
				.method_24153(class_1059.field_5275);
		class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23581());

		for (ComplexModelRenderer.ModelFace face : element.faces()) {
			// A face whose texture is not found in the atlas is skipped, and the element's other
			// faces still draw.
			class_1058 sprite = atlas.method_4608(face.textureId());
			if (sprite == null) continue;
			// The face's own UV values are mapped by the sprite into its region of the atlas.
			float minU = sprite.method_4580(face.uv()[0]);
			float minV = sprite.method_4570(face.uv()[1]);
			float maxU = sprite.method_4580(face.uv()[2]);
			float maxV = sprite.method_4570(face.uv()[3]);
			renderFace(consumer, matrices, face.direction(), x1, y1, z1, x2, y2, z2, minU, minV, maxU, maxV, light, overlay);
		}
	}

	private static void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float u0, float v0, float u1, float v1, int light, int overlay) {
		class_4587.class_4665 entry = matrices.method_23760();
		// The face normal is the direction's unit vector, e.g. (0, 0, -1) for the north face.
		float nx = dir.method_10163().method_10263();
		float ny = dir.method_10163().method_10264();
		float nz = dir.method_10163().method_10260();

		// Each case picks the face's plane from the element's corners (z1 for north, z2 for south,
		// y2 for top, y1 for bottom) and pairs each corner with a UV corner.
		switch (dir) {
		case field_11043: // -Z: north
			addDoubleQuad(consumer, entry, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1, u1, v1, u1, v0, u0, v0, u0, v1, light, overlay, nx, ny, nz);
			break;
		case field_11035: // +Z: south
			addDoubleQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, u0, v1, u1, v1, u1, v0, u0, v0, light, overlay, nx, ny, nz);
			break;
		// The face in the x1 plane; its corners run from z1 to z2.
		case field_11039:
			addDoubleQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, u0, v1, u1, v1, u1, v0, u0, v0, light, overlay, nx, ny, nz);
			break;
		// The face in the x2 plane; its corners run from z2 back to z1, opposite to the x1 face.
		case field_11034:
			addDoubleQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, u0, v1, u1, v1, u1, v0, u0, v0, light, overlay, nx, ny, nz);
			break;
		case field_11036: // +Y: top
			addDoubleQuad(consumer, entry, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1, u0, v0, u0, v1, u1, v1, u1, v0, light, overlay, nx, ny, nz);
			break;
		case field_11033: // -Y: bottom
			addDoubleQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, u0, v0, u1, v0, u1, v1, u0, v1, light, overlay, nx, ny, nz);
			break;
		default:
			break;
		}
	}

	/** Emits the quad twice (front + reversed back) so both sides render. */
	private static void addDoubleQuad(class_4588 consumer, class_4587.class_4665 entry,
			float x1, float y1, float z1, float x2, float y2, float z2,
			float x3, float y3, float z3, float x4, float y4, float z4,
			float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
			int light, int overlay, float nx, float ny, float nz) {
		// Reversing the vertex order flips the winding, so the second quad faces the other way and
		// stays visible where back faces are culled.
		addQuad(consumer, entry, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4,
				u1, v1, u2, v2, u3, v3, u4, v4, light, overlay, nx, ny, nz);
		// Back face: reversed vertex order, inverted normal.
		addQuad(consumer, entry, x4, y4, z4, x3, y3, z3, x2, y2, z2, x1, y1, z1,
				u4, v4, u3, v3, u2, v2, u1, v1, light, overlay, -nx, -ny, -nz);
	}

	/**
	 * Each vertex gets its position through the pose matrix, opaque white colour, UV, overlay,
	 * light, and normal through the normal matrix, and is then ended.
	 */
	private static void addQuad(class_4588 consumer, class_4587.class_4665 entry,
			float x1, float y1, float z1, float x2, float y2, float z2,
			float x3, float y3, float z3, float x4, float y4, float z4,
			float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
			int light, int overlay, float nx, float ny, float nz) {
		// The pose and normal matrices are read once and shared by all four vertices.
		Matrix4f matrix = entry.method_23761();
		Matrix3f normal = entry.method_23762();
		consumer.method_22918(matrix, x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(normal, nx, ny, nz).method_1344();
		consumer.method_22918(matrix, x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(normal, nx, ny, nz).method_1344();
		consumer.method_22918(matrix, x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(normal, nx, ny, nz).method_1344();
		consumer.method_22918(matrix, x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(normal, nx, ny, nz).method_1344();
	}
}
