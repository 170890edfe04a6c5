/*
 * Draws waypoint icons, names and distances over the HUD for waypoints from BeaconWaypointManager,
 * projecting their world positions onto the screen from the camera's yaw, pitch and field of view.
 * register hooks render into HudRenderCallback. Each frame, render ticks the manager and moves
 * each waypoint's alpha toward 1 when the player is farther than TRIGGER_DISTANCE and toward 0
 * when closer. drawIconFitted scales a texture into a box while keeping its aspect ratio, caching
 * each texture's pixel size. ALPHAS, TEX_SIZES and lastMillis are static state carried between
 * frames.
 */
package net.ixvevan.terminal.client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.mixin.GameRendererFovAccessor;
import net.minecraft.class_1011;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

/**
 * Рендерит маркеры буйков на HUD как в Subnautica.
 * Работает только при включённом TerminalMod.subnauticaMode.
 */
public class WaypointHudOverlay {

        /**
         * Compared with the player-to-waypoint distance from method_1022: markers fade out within
         * this radius and fade in beyond it.
         */
        private static final double TRIGGER_DISTANCE = 4.0;
        /**
         * Alpha change per second: a full fade from 0 to 1 takes 1 / 2.5 = 0.4 s.
         */
        private static final float FADE_SPEED = 2.5f;
        private static final int ICON_SIZE = 16;
        private static final class_2960 BUNKER_ICON = new class_2960("fnaf_terminal",
                        "textures/gui/waypoints/beacon_icon_bunker.png");
        private static final class_2960 BEACON_ICON = new class_2960("fnaf_terminal",
                        "textures/gui/waypoints/beacon_icon_marker.png");
        /**
         * Current alpha per waypoint id; a missing entry counts as 0, so a new waypoint fades in
         * from invisible.
         */
        private static final Map<UUID, Float> ALPHAS = new HashMap<>();
        /**
         * Width and height per texture; a texture that fails to load is cached as 16 by 16 and
         * never read again.
         */
        private static final Map<class_2960, int[]> TEX_SIZES = new HashMap<>();
        /**
         * 0 marks that no frame has run yet, and the first frame then uses a fixed dt.
         */
        private static long lastMillis = 0L;

        public static void register() {
                HudRenderCallback.EVENT.register(WaypointHudOverlay::render);
        }

        public static void drawIconFitted(class_332 ctx, class_2960 tex, int x, int y,
                        int boxW, int boxH, float r, float g, float b, float a) {
                int[] size = TEX_SIZES.get(tex);
                if (size == null) {
                        size = new int[] { 16, 16 };
                        try {
                                Optional<class_3298> res = class_310.method_1551().method_1478().method_14486(tex);
                                if (res.isPresent()) {
                                        try (InputStream in = res.get().method_14482(); class_1011 img = class_1011.method_4309(in)) {
                                                // Clamped to at least 1 so the scale division below
                                                // never divides by zero.
                                                size = new int[] { Math.max(1, img.method_4307()), Math.max(1, img.method_4323()) };
                                        }
                                }
                        } catch (Exception ignored) {
                        }
                        TEX_SIZES.put(tex, size);
                }
                // Fits inside the box: a 32 by 16 texture in a 16 by 16 box gives scale min(0.5,
                // 1.0) = 0.5, so dw 16, dh 8, dx = x and dy = y + 4.
                float scale = Math.min((float) boxW / size[0], (float) boxH / size[1]);
                int dw = Math.max(1, Math.round(size[0] * scale));
                int dh = Math.max(1, Math.round(size[1] * scale));
                int dx = x + (boxW - dw) / 2;
                int dy = y + (boxH - dh) / 2;
                // The tint applies only to this icon and is set back to white straight after the
                // draw.
                ctx.method_51422(r, g, b, a);
                // Draws the whole texture, region 0, 0 to its full size, stretched into dw by dh.
                ctx.method_25293(tex, dx, dy, dw, dh, 0f, 0f, size[0], size[1], size[0], size[1]);
                ctx.method_51422(1f, 1f, 1f, 1f);
        }

        private static void render(class_332 ctx, float tickDelta) {
                if (!TerminalMod.subnauticaMode)
                        return;
                class_310 mc = class_310.method_1551();
                // Nothing is drawn while mc.field_1724 is null, field_1842 is true, or field_1755
                // is non-null.
                if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.field_1755 != null)
                        return;

                long now = System.currentTimeMillis();
                // dt is 0.05 s on the first frame, otherwise the gap clamped to 0–0.1 s: a 500 ms
                // stall counts as 0.1 s, so alpha moves at most 0.25 per frame.
                float dt = lastMillis == 0L ? 0.05f
                                : class_3532.method_15363((now - lastMillis) / 1000f, 0f, 0.1f);
                // Updated before the empty-waypoint return, so dt measures the time between HUD
                // frames, not between frames with markers.
                lastMillis = now;

                // The manager is ticked from HUD rendering, once per frame.
                BeaconWaypointManager.INSTANCE.tick();
                List<BeaconWaypointManager.Waypoint> waypoints = BeaconWaypointManager.INSTANCE.getWaypoints();
                if (waypoints.isEmpty())
                        return;

                int sw = mc.method_22683().method_4486();
                int sh = mc.method_22683().method_4502();

                class_4184 camera = mc.field_1773.method_19418();
                class_243 camPos = camera.method_19326();
                float yaw = (float) Math.toRadians(camera.method_19330());
                float pitch = (float) Math.toRadians(camera.method_19329());
                float cosY = class_3532.method_15362(yaw), sinY = class_3532.method_15374(yaw);
                float cosP = class_3532.method_15362(pitch), sinP = class_3532.method_15374(pitch);
                class_243 forward = new class_243(-sinY * cosP, -sinP, cosY * cosP);
                class_243 right = new class_243(-cosY, 0.0, -sinY);
                // up = right × forward: at yaw 0 and pitch 0, forward is (0, 0, 1), right is (-1,
                // 0, 0) and up is (0, 1, 0).
                class_243 up = right.method_1036(forward);

                double fovDeg = ((GameRendererFovAccessor) mc.field_1773)
                                .callGetFov(camera, tickDelta, true);
                // Pixels per unit of y/z, taken from screen height: with fov 70 and sh 480,
                // projScale = 240 / tan(35°) ≈ 342.8.
                double projScale = (sh / 2.0) / Math.tan(Math.toRadians(fovDeg) / 2.0);

                for (BeaconWaypointManager.Waypoint wp : waypoints) {
                        // Hidden waypoints lose their alpha entry, so a waypoint that becomes
                        // visible again fades in from 0.
                        if (!wp.visible) {
                                ALPHAS.remove(wp.id);
                                continue;
                        }

                        double dist = mc.field_1724.method_19538().method_1022(wp.position);
                        float alpha = ALPHAS.getOrDefault(wp.id, 0f);
                        float target = (dist > TRIGGER_DISTANCE) ? 1f : 0f;
                        if (alpha < target)
                                alpha = Math.min(target, alpha + dt * FADE_SPEED);
                        else if (alpha > target)
                                alpha = Math.max(target, alpha - dt * FADE_SPEED);
                        // A fully faded-out waypoint is removed from ALPHAS. A fade-in at 0.02 or
                        // less is stored but not drawn; the first frame's dt of 0.05 already gives
                        // 0.125.
                        if (alpha <= 0.02f && target == 0f) {
                                ALPHAS.remove(wp.id);
                                continue;
                        }
                        ALPHAS.put(wp.id, alpha);
                        if (alpha <= 0.02f)
                                continue;

                        // The offset from the camera is projected onto the camera axes; zCam is
                        // the depth along forward.
                        class_243 rel = wp.position.method_1020(camPos);
                        double xCam = rel.method_1026(right);
                        double yCam = rel.method_1026(up);
                        double zCam = rel.method_1026(forward);
                        // Points behind the camera, or within 0.05 of its plane, are skipped so
                        // the division by zCam stays finite.
                        if (zCam <= 0.05)
                                continue;

                        // Example: xCam 1, zCam 10, projScale 342.8 and sw 854 give sx = 427 +
                        // 34.28 - 8 = 453.28, the top-left corner of the icon.
                        float sx = (float) (sw / 2.0 + (xCam / zCam) * projScale) - ICON_SIZE / 2f;
                        float sy = (float) (sh / 2.0 - (yCam / zCam) * projScale) - ICON_SIZE / 2f;
                        // Culls icons off screen, allowing a margin of 16 pixels past the right
                        // and bottom edges and 32 past the left and top edges.
                        if (sx > sw + ICON_SIZE || sx < -ICON_SIZE * 2 || sy > sh + ICON_SIZE || sy < -ICON_SIZE * 2)
                                continue;

                        class_2960 icon = (wp.type == BeaconWaypointManager.WaypointType.BUNKER) ? BUNKER_ICON
                                        : BEACON_ICON;
                        drawIconFitted(ctx, icon, (int) sx, (int) sy, ICON_SIZE, ICON_SIZE,
                                        wp.colorR / 255f, wp.colorG / 255f, wp.colorB / 255f, alpha);

                        // Packs ARGB with alpha in the top byte: alpha 0.5 gives 127, that is
                        // 0x7F. The color components are used as given, unmasked.
                        int textColor = ((int) (alpha * 255) << 24)
                                        | (wp.colorR << 16) | (wp.colorG << 8) | wp.colorB;
                        int centerX = (int) (sx + ICON_SIZE / 2f);
                        // The distance is rounded to a whole number with "%.0f" and followed by
                        // the unit string.
                        String distStr = String.format("%.0f м", dist);
                        // BEACON markers show the name, with the distance 10 pixels below it; all
                        // other types show only the distance under the icon.
                        if (wp.type == BeaconWaypointManager.WaypointType.BEACON) {
                                ctx.method_25300(mc.field_1772, wp.name,
                                                centerX, (int) sy + ICON_SIZE + 2, textColor);
                                ctx.method_25300(mc.field_1772, distStr,
                                                centerX, (int) sy + ICON_SIZE + 12, textColor);
                        } else {
                                ctx.method_25300(mc.field_1772, distStr,
                                                centerX, (int) sy + ICON_SIZE + 2, textColor);
                        }
                }
        }
}
