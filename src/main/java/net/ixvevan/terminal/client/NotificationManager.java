/*
 * Keeps a list of short on-screen messages and draws them as stacked, centred boxes that slide in
 * and fade out. addNotification appends a message unless the same id was accepted within the
 * caller's cooldown, tick drops messages older than five seconds, and render draws the remainder
 * from startY downward each frame. All state is static and shared by every caller.
 */
package net.ixvevan.terminal.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class NotificationManager {
    /**
     * Insertion order is draw order, from top to bottom.
     */
    private static final List<Notification> notifications = new ArrayList<>();
    /**
     * Maps each id to the time its last message was accepted, in milliseconds.
     */
    private static final Map<String, Long> cooldowns = new HashMap<>();
    /**
     * In milliseconds. render uses the same five seconds, with the fade starting at four.
     */
    private static final long DEFAULT_DURATION = 5000;

    private static class Notification {
        class_2561 text;
        long startTime;

        public Notification(class_2561 text, long startTime) {
            this.text = text;
            this.startTime = startTime;
        }
    }

    public static void addNotification(String id, class_2561 text, long cooldownMs) {
        long now = System.currentTimeMillis();
        // For a cooldown of 3000, a message at t = 0 blocks the same id at t = 2000 but allows it
        // at t = 3000. An id seen for the first time always passes.
        if (cooldowns.containsKey(id) && now - cooldowns.get(id) < cooldownMs) {
            return;
        }
        // Only accepted calls refresh the time, so a rejected call does not extend the cooldown.
        cooldowns.put(id, now);
        notifications.add(new Notification(text, now));
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        // The comparison is strictly greater, so a message exactly 5000 ms old survives until the
        // next tick.
        notifications.removeIf(n -> now - n.startTime > DEFAULT_DURATION);
    }

    public static void render(class_332 context, int screenWidth, int startY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        long now = System.currentTimeMillis();
        int currentY = startY;

        for (Notification n : notifications) {
            float elapsed = (now - n.startTime) / 1000.0f;
            // render can run before tick removes an expired message, so the age is checked here
            // too.
            if (elapsed > 5.0f) continue;

            // Slide-down animation (first 0.4s)
            float yOffset = 0;
            if (elapsed < 0.4f) {
                float t = elapsed / 0.4f;
                // Ease-out from 30 px above: at 0.2 s, t = 0.5 gives −30·0.75 = −22.5.
                yOffset = -30.0f * (1.0f - t * t);
            }
            
            // Fade in (first 0.3s) and fade out (last 1.0s)
            float alpha = 1.0f;
            if (elapsed < 0.3f) {
                alpha = elapsed / 0.3f;
            } else if (elapsed > 4.0f) {
                // At 4.5 s the alpha is 0.5, which becomes 127 below.
                alpha = 1.0f - ((elapsed - 4.0f) / 1.0f);
            }

            int alphaByte = (int)(Math.max(0, Math.min(255, alpha * 255)));
            // Skipped messages take no vertical space, so the ones below move up.
            if (alphaByte <= 0) continue;

            String textStr = n.text.getString();
            int textWidth = client.field_1772.method_1727(textStr);
            int boxWidth = textWidth + 20;
            int boxHeight = 22;
            // The box is centred by integer division. boxWidth is textWidth + 20, which puts the
            // text 10 px in from each side.
            int x = (screenWidth - boxWidth) / 2;
            int y = currentY + (int)yOffset;

            // The alpha goes into the top byte above a fixed RGB value, so every part fades
            // together.
            int bgColor = (alphaByte << 24) | 0x051525;
            int borderColor = (alphaByte << 24) | 0x00D8FF; // Cyan
            int textColor = (alphaByte << 24) | 0x00FFFF;

            // Background
            context.method_25294(x, y, x + boxWidth, y + boxHeight, bgColor);
            // Outline
            context.method_49601(x, y, boxWidth, boxHeight, borderColor);
            
            // Draw text centered
            int textX = x + (boxWidth - textWidth) / 2;
            // (22 − 8) / 2 places the text 7 px below the box's top edge.
            int textY = y + (boxHeight - 8) / 2;
            context.method_27535(client.field_1772, n.text, textX, textY, textColor);
            
            // The next box starts 26 px lower: the 22 px box height plus a 4 px gap.
            currentY += boxHeight + 4;
        }
    }
}
