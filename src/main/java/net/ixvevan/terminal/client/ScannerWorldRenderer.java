package net.ixvevan.terminal.client;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.ixvevan.terminal.ScannerItem;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * While the scanner is held, keeps the held stack's scan NBT in step with the client scan state and
 * draws the scan effect around the scanned block: a cyan outline that fades with the scan fade, and a
 * plane sweeping up the block with the scan progress.
 */
public class ScannerWorldRenderer {
    /**
     * Progress and fade both count to 60, so 60 means a full sweep and a fully visible outline.
     */
    private static final float FULL = 60.0f;

    /**
     * Registers one world-render callback; calling this again would draw the effect twice.
     */
    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(ScannerWorldRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        // There is no player before a world is joined.
        if (client.field_1724 == null) return;
        class_1799 stack = client.field_1724.method_6047();
        // The main hand wins when both hands hold a scanner.
        if (!stack.method_31574(TerminalMod.SCANNER)) stack = client.field_1724.method_6079();
        if (!stack.method_31574(TerminalMod.SCANNER)) return;

        // The only writer of ScanTarget/ScanProgress/ScanFade, which the scanner item renderer reads.
        ScannerItem.mirrorToNbt(stack);

        int fade = ScannerItem.getActiveScanFade();
        // Read after mirrorToNbt, so it reflects this frame's scan state.
        class_2487 nbt = stack.method_7969();
        // Entity scans leave the last block position in place, so the outline stays on that block.
        if (fade <= 0 || nbt == null || !nbt.method_10545("ScanX")) return;
        // For example, fade 30 gives alpha 0.5.
        float alpha = fade / FULL;

        class_243 cam = context.camera().method_19326();
        class_4587 matrices = context.matrixStack();
        matrices.method_22903();
        // The matrix is camera-relative, so the block corner is offset by the camera position.
        matrices.method_22904(nbt.method_10550("ScanX") - cam.field_1352, nbt.method_10550("ScanY") - cam.field_1351,
                nbt.method_10550("ScanZ") - cam.field_1350);
        class_4597 consumers = context.consumers();
        class_4588 lines = consumers.getBuffer(class_1921.method_23594());

        // Outline slightly outside the block so it is not hidden by the block's own faces.
        float lo = -0.002f, hi = 1.002f;
        // Bits 0 and 1 of i pick x and z, giving the four vertical edges; i = 3 is the hi, hi
        // corner.
        for (int i = 0; i < 4; i++) {
            float x = (i & 1) == 0 ? lo : hi, z = (i & 2) == 0 ? lo : hi;
            line(lines, matrices, x, lo, z, x, hi, z, alpha);
        }
        // Bottom and top rings of the outline.
        square(lines, matrices, lo, lo, hi, alpha);
        square(lines, matrices, hi, lo, hi, alpha);

        // The sweep shows only while a target is being scanned, at the height of the progress.
        if (!ScannerItem.getActiveScanId().isEmpty()) {
            // Progress 30 puts the plane at about half height. The plane never rises past the top
            // ring.
            float y = lo + (hi - lo) * Math.min(1.0f, ScannerItem.getActiveScanProgress() / FULL);
            square(lines, matrices, y, lo, hi, alpha);
        }
        matrices.method_22909();
    }

    /**
     * A ring around the block at height y.
     */
    private static void square(class_4588 lines, class_4587 matrices, float y, float lo, float hi, float alpha) {
        line(lines, matrices, lo, y, lo, hi, y, lo, alpha);
        line(lines, matrices, hi, y, lo, hi, y, hi, alpha);
        line(lines, matrices, hi, y, hi, lo, y, hi, alpha);
        line(lines, matrices, lo, y, hi, lo, y, lo, alpha);
    }

    /**
     * Lines take two vertices each, with the line direction as the normal.
     */
    private static void line(class_4588 lines, class_4587 matrices, float x1, float y1, float z1, float x2, float y2, float z2, float alpha) {
        class_4587.class_4665 entry = matrices.method_23760();
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        // Cyan, with the alpha following the fade.
        lines.method_22918(entry.method_23761(), x1, y1, z1).method_22915(0.0f, 1.0f, 1.0f, alpha)
                .method_23763(entry.method_23762(), dx, dy, dz).method_1344();
        lines.method_22918(entry.method_23761(), x2, y2, z2).method_22915(0.0f, 1.0f, 1.0f, alpha)
                .method_23763(entry.method_23762(), dx, dy, dz).method_1344();
    }
}
