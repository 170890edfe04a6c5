/*
 * Draws the bunker block entity as an OBJ model scaled 4 times about the horizontal centre of its
 * block. It then draws a fabricator block state facing field_11043 inside that scaled space. Both
 * draws use the same matrix stack, light and overlay. The two nested method_22903 calls are each
 * matched by a method_22909, so the stack is left as it was found.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.BunkerBlockEntity;
import net.ixvevan.terminal.FabricatorBlock;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public class BunkerBlockEntityRenderer implements class_827<BunkerBlockEntity> {

    private static final String BUNKER_MODEL = "fnaf_terminal:obj/bunker/bunker.obj";
    private static final float  SCALE        = 4.0f;

    /**
     * These offsets are in sixteenths of a block and are applied after the 4x scale, so 5.5/16
     * becomes 1.375 blocks and 2/16 becomes 0.5 blocks in world space.
     */
    private static final float FAB_X = 5.5f / 16f;
    private static final float FAB_Y = 2.0f / 16f;
    private static final float FAB_Z = 0.0f;

    public BunkerBlockEntityRenderer(class_5614.class_5615 ctx) {}

    @Override public boolean method_3563(BunkerBlockEntity be) { return true; }

    @Override
    public void method_3569(BunkerBlockEntity entity, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {
        matrices.method_22903();
        // Moving to the block's horizontal centre first makes the scale grow outward from there
        // instead of from the block corner.
        matrices.method_46416(0.5f, 0f, 0.5f);
        matrices.method_22905(SCALE, SCALE, SCALE);
        ObjModelRenderer.render(BUNKER_MODEL, matrices, vertexConsumers, light, overlay);

        // Fabricator drawn inside the bunker model, in the bunker's scaled space
        matrices.method_22903();
        matrices.method_46416(FAB_X, FAB_Y, FAB_Z);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        // Combined with the outer 4x scale, 0.25 brings the fabricator back to one block in size
        // (4 × 0.25 = 1).
        matrices.method_22905(0.25f, 0.25f, 0.25f);
        class_310.method_1551().method_1541().method_3353(
            TerminalMod.FABRICATOR_BLOCK.method_9564()
                .method_11657(FabricatorBlock.FACING, class_2350.field_11043),
            matrices, vertexConsumers, light, overlay
        );
        matrices.method_22909();

        // The second pop undoes the outer translate and scale.
        matrices.method_22909();
    }
}
