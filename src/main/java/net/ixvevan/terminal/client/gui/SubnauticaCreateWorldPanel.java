/*
 * Draws a panel that fades in and holds four stacked mode buttons, each showing a translated name
 * and description, and turns a left click on one of them into a pending game mode. A click stores
 * the button index in the static pendingMode, sets TerminalMod.subnauticaMode, and passes the
 * client and the parent screen to class_525. render and mouseClicked each rebuild the same button
 * geometry, so a layout change must be made in both.
 */
package net.ixvevan.terminal.client.gui;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_525;

public class SubnauticaCreateWorldPanel {
    /**
     * Shared across instances. It stays -1 until a mode button is clicked, then holds 0 to 3 in
     * the order of MODE_KEYS.
     */
    public static int pendingMode = -1;

    private final class_310 client;
    private final class_437 parent;
    private int x, y, width, height;

    /**
     * Per-button animation state indexed like MODE_KEYS, so both arrays must keep four entries.
     */
    private float[] modeGlow = new float[4];
    private float[] modeOffset = new float[4];
    private float panelAlpha = 0f;

    private static final String[] MODE_KEYS = {
        "panel.fnaf_terminal.mode.easy",
        "panel.fnaf_terminal.mode.survival",
        "panel.fnaf_terminal.mode.hardcore",
        "panel.fnaf_terminal.mode.creative"
    };

    private static final String[] MODE_DESC_KEYS = {
        "panel.fnaf_terminal.mode.easy.desc",
        "panel.fnaf_terminal.mode.survival.desc",
        "panel.fnaf_terminal.mode.hardcore.desc",
        "panel.fnaf_terminal.mode.creative.desc"
    };

    public SubnauticaCreateWorldPanel(class_310 client, class_437 parent, int x, int y, int width, int height) {
        this.client = client;
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // The panel becomes fully opaque after about 17 units of delta.
        panelAlpha = Math.min(panelAlpha + delta * 0.06f, 1f);

        // Panel alpha tops out at 204; at half fade-in it is 102, shifted into the top byte of the
        // ARGB color.
        int alpha = (int) (panelAlpha * 204);
        context.method_25294(x, y, x + width, y + height, (alpha << 24) | 0x0A1A2A);
        context.method_49601(x, y, width, height, (alpha << 24) | 0x00D8FF);

        int btnW = width - 40;
        int btnH = 36;
        // A 46-pixel step with 36-pixel buttons leaves a 10-pixel gap; button i starts at y + 20 +
        // 46i, so the last one ends 194 pixels below the panel top.
        int spacing = 46;
        int startY = y + 20;

        for (int i = 0; i < 4; i++) {
            int btnX = x + 20;
            int btnY = startY + i * spacing;

            boolean hovered = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;

            if (hovered) {
                modeOffset[i] = Math.min(modeOffset[i] + delta * 3f, 10f);
                modeGlow[i] = Math.min(modeGlow[i] + delta * 0.08f, 1f);
            } else {
                modeOffset[i] = Math.max(modeOffset[i] - delta * 3f, 0f);
                modeGlow[i] = Math.max(modeGlow[i] - delta * 0.06f, 0f);
            }

            // Only the drawing shifts right, by up to 10 pixels; hit testing uses the unshifted
            // position.
            int currentX = btnX + (int) modeOffset[i];

            if (modeGlow[i] > 0.01f) {
                // Glow alpha is scaled by both the hover glow and the panel fade, so it reaches 64
                // only when both are full.
                int glowColor = ((int) (64 * modeGlow[i] * panelAlpha) << 24) | 0x00D8FF;
                context.method_25294(currentX - 3, btnY - 2, currentX + btnW + 3, btnY - 1, glowColor);
                context.method_25294(currentX - 3, btnY + btnH + 1, currentX + btnW + 3, btnY + btnH + 2, glowColor);
            }

            int bgAlpha = (int) ((hovered ? 0xBB : 0x55) * panelAlpha);
            context.method_25294(currentX, btnY, currentX + btnW, btnY + btnH, (bgAlpha << 24) | 0x0A1A2A);

            int borderAlpha = (int) ((hovered ? 0xFF : 0x88) * panelAlpha);
            context.method_49601(currentX, btnY, btnW, btnH, (borderAlpha << 24) | 0x00D8FF);

            int textColor = hovered ? 0x00D8FF : 0xFFFFFF;
            String name = class_2561.method_43471(MODE_KEYS[i]).getString();
            String desc = class_2561.method_43471(MODE_DESC_KEYS[i]).getString();

            context.method_25303(client.field_1772, name, currentX + 12, btnY + 8, textColor);
            context.method_25303(client.field_1772, desc, currentX + 12, btnY + 20, ((int) (panelAlpha * 255) << 24) | 0x88AAAA);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the primary button is handled; any other button returns false so the event is not
        // consumed.
        if (button != 0) return false;
        int btnW = width - 40;
        int btnH = 36;
        int spacing = 46;
        int startY = y + 20;

        for (int i = 0; i < 4; i++) {
            int btnX = x + 20;
            int btnY = startY + i * spacing;
            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                pendingMode = i;
                TerminalMod.subnauticaMode = true;
                class_525.method_31130(client, parent);
                return true;
            }
        }
        return false;
    }


    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return false;
    }
}
