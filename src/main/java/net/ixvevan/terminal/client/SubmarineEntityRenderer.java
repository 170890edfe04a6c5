/*
 * Draws a submarine entity as a fixed set of textured boxes that are built again on every frame.
 * The render method smooths the heading between the previous and current yaw, then rotates and
 * doubles the scale. It calls drawPart once per box, with a texture picked from four block
 * textures, and finally hands off to the superclass render. drawPart turns a pair of corner points
 * into a cuboid and writes it into the buffer for that texture's render layer.
 */
package net.ixvevan.terminal.client;

import java.util.Set;

import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_897;

public class SubmarineEntityRenderer extends class_897<SubmarineEntity> {
    
    /**
     * All four textures are vanilla block textures; method_3931 always reports HULL, while each
     * box passes its own texture to drawPart.
     */
    private static final class_2960 HULL = new class_2960("minecraft", "textures/block/white_concrete.png");
    private static final class_2960 METAL = new class_2960("minecraft", "textures/block/iron_block.png");
    private static final class_2960 GLASS = new class_2960("minecraft", "textures/block/glass.png");
    private static final class_2960 LIGHT = new class_2960("minecraft", "textures/block/glowstone.png");

    public SubmarineEntityRenderer(class_5617.class_5618 ctx) { super(ctx); }
    @Override public class_2960 method_3931(SubmarineEntity entity) { return HULL; }

    @Override
    public void method_3936(SubmarineEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vc, int light) {
        // The transforms applied after this are undone by method_22909 before the superclass call,
        // so the rotation and scale reach only the boxes.
        matrices.method_22903();
        // wrap the yaw delta into [-180, 180] so interpolation takes the short way round
        float diff = entity.method_36454() - entity.field_5982;
        while (diff > 180) diff -= 360;
        while (diff < -180) diff += 360;
        // Example: a previous yaw of 170 and a current yaw of -170 give a diff of -340, which
        // wraps to 20; at tickDelta 0.5 the result is 180, not 0.
        float interpolatedYaw = entity.field_5982 + diff * tickDelta;
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-interpolatedYaw));
        // Doubles every coordinate below, so the main body box, which runs from z -20 to 20, spans
        // 80 units once scaled.
        matrices.method_22905(2f, 2f, 2f);
        // Main body is 16 wide, 12 high and 40 long, and the later boxes are placed against it;
        // the next one continues from z 20 to 28.
        drawPart(matrices, vc, -8, -6, -20, 8, 6, 20, HULL, light);
        drawPart(matrices, vc, -7, -5, 20, 7, 5, 28, HULL, light);
        drawPart(matrices, vc, -3, 6, -5, 3, 6.5f, 5, HULL, light);
        drawPart(matrices, vc, -7, 5.5f, -19, 7, 6, 19, HULL, light);
        // Boxes with z below -20 sit past the main body's negative-z end.
        drawPart(matrices, vc, -6, -4, -28, 6, 4, -20, GLASS, light);
        drawPart(matrices, vc, -5.5f, 1.5f, -18.5f, 5.5f, 2.5f, -9.5f, METAL, light);
        drawPart(matrices, vc, -5, 2, -18, 5, 8, -10, GLASS, light);
        drawPart(matrices, vc, 7, -5, -5, 8, -3, 10, METAL, light);
        drawPart(matrices, vc, -8, -5, -5, -7, -3, 10, METAL, light);
        // Five bands at 8-unit steps along z, each 0.5 thick and 0.5 wider than the body on each
        // side, so they sit just outside its bottom and sides.
        drawPart(matrices, vc, -8.5f, -6.5f, -16, 8.5f, -6, -12, METAL, light);
        drawPart(matrices, vc, -8.5f, -6.5f, -8, 8.5f, -6, -4, METAL, light);
        drawPart(matrices, vc, -8.5f, -6.5f, 0, 8.5f, -6, 4, METAL, light);
        drawPart(matrices, vc, -8.5f, -6.5f, 8, 8.5f, -6, 12, METAL, light);
        drawPart(matrices, vc, -8.5f, -6.5f, 16, 8.5f, -6, 20, METAL, light);
        drawPart(matrices, vc, -8, 4, -15, -6, 5.5f, -10, METAL, light);
        drawPart(matrices, vc, 6, 4, -15, 8, 5.5f, -10, METAL, light);
        drawPart(matrices, vc, -0.5f, 8, -15, 0.5f, 12, -14, METAL, light);
        drawPart(matrices, vc, 6, -4, 22, 10, 0, 26, METAL, light);
        drawPart(matrices, vc, -10, -4, 22, -6, 0, 26, METAL, light);
        drawPart(matrices, vc, -3, -5, 24, 3, -1, 28, METAL, light);
        drawPart(matrices, vc, 7, -5, 26, 9, -3, 28, METAL, light);
        drawPart(matrices, vc, -9, -5, 26, -7, -3, 28, METAL, light);
        drawPart(matrices, vc, -2, -6, 28, 2, -4, 30, METAL, light);
        drawPart(matrices, vc, -1, 6, 18, 1, 10, 26, METAL, light);
        drawPart(matrices, vc, -1, -10, 18, 1, -6, 26, METAL, light);
        drawPart(matrices, vc, 8, -2, 16, 14, 2, 24, METAL, light);
        drawPart(matrices, vc, -14, -2, 16, -8, 2, 24, METAL, light);
        // The only two LIGHT boxes, mirrored about x 0.
        drawPart(matrices, vc, 3, -2, -26, 5, 0, -24, LIGHT, light);
        drawPart(matrices, vc, -5, -2, -26, -3, 0, -24, LIGHT, light);
        drawPart(matrices, vc, 7.5f, -1, -10, 8.5f, 1, -8, GLASS, light);
        drawPart(matrices, vc, 7.5f, 1, 0, 8.5f, 3, 2, GLASS, light);
        drawPart(matrices, vc, 7.5f, 3, 10, 8.5f, 5, 12, GLASS, light);
        // This box and the four after it are mirrored at x -8 by the next five, stepping up in y
        // as z decreases.
        drawPart(matrices, vc, 6, -4, -12, 8, -2, -8, METAL, light);
        drawPart(matrices, vc, 7, -3, -7, 7.5f, -2.5f, -5, METAL, light);
        drawPart(matrices, vc, 7, -2.5f, -9, 7.5f, -2, -7, METAL, light);
        drawPart(matrices, vc, 7, -2, -11, 7.5f, -1.5f, -9, METAL, light);
        drawPart(matrices, vc, 6.5f, -1.5f, -13, 8, 0, -11, METAL, light);
        drawPart(matrices, vc, -8, -4, -12, -6, -2, -8, METAL, light);
        drawPart(matrices, vc, -7.5f, -3, -7, -7, -2.5f, -5, METAL, light);
        drawPart(matrices, vc, -7.5f, -2.5f, -9, -7, -2, -7, METAL, light);
        drawPart(matrices, vc, -7.5f, -2, -11, -7, -1.5f, -9, METAL, light);
        drawPart(matrices, vc, -8, -1.5f, -13, -6.5f, 0, -11, METAL, light);
        matrices.method_22909();
        // Runs after method_22909, so the superclass draws without the rotation and scale.
        super.method_3936(entity, yaw, tickDelta, matrices, vc, light);
    }
    private void drawPart(class_4587 matrices, class_4597 vc, float x1, float y1, float z1, float x2, float y2, float z2, class_2960 tex, int light) {
        // The buffer is requested for each box, so boxes with different textures go to their own
        // render layers.
        class_4588 consumer = vc.getBuffer(class_1921.method_23576(tex));
        // The second corner becomes a size by subtraction; for the main body this gives origin
        // (-8, -6, -20) and size 16, 12, 40, with all faces from class_2350.values() and a 16 by
        // 16 texture.
        class_630.class_628 cuboid = new class_630.class_628(0, 0, x1, y1, z1, x2-x1, y2-y1, z2-z1, 0,0,0, false, 16, 16, Set.of(class_2350.values()));
        // Uses the current entry of matrices, so the rotation and scale set up in method_3936
        // apply to this cuboid.
        cuboid.method_32089(matrices.method_23760(), consumer, light, class_4608.field_21444, 1,1,1,1);
    }
}
