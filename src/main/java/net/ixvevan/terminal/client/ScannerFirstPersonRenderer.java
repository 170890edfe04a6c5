/*
 * Draws the held scanner in first-person view as a skin-textured arm box with the scanner model at
 * its far end, and drives its animations from static state shared across frames. render resets
 * that state when the local player changes and advances the timers in updateAnimation. It then
 * reads the smoothed values poseS, bringS and tiltS, plus the draw timer, to offset and rotate the
 * pose stack before drawing the arm cuboid and the nested scanner transform. updateAnimation also
 * sends a one-time packet when the inspect animation finishes, and calls
 * ScannerItem.clientScanTick once per elapsed game tick while use is held on a scannable hit.
 */
package net.ixvevan.terminal.client;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.ScannerData;
import net.ixvevan.terminal.ScannerItem;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * Tarayıcıyı tutan kolu (skin dokulu bir cuboid) ve tarayıcı modelini
 * birinci şahıs görünümünde çizer; çekme, tarama duruşu ve ilk inceleme
 * animasyonlarını da burada yürütür.
 */
public class ScannerFirstPersonRenderer {

    /**
     * Scan-list entry whose presence in ScannerData marks the first-time inspect animation as
     * already played; the client adds it by sending this string in ADD_SCAN_PACKET.
     */
    private static final String INSPECT_FLAG = "flag:scanner_inspect_played";

    /**
     * Resting arm offset and angles; render adds the draw, scan and inspect terms to these, and X
     * is multiplied by side so the other arm mirrors it.
     */
    private static final float ARM_X = 0.78f;
    private static final float ARM_Y = -0.60f;
    private static final float ARM_Z = -0.62f;
    private static final float ARM_PITCH = 14.0f;
    private static final float ARM_YAW_INWARD = 15.0f;
    private static final float ARM_ROLL = 0.0f;
    /**
     * HAND_LEN is how far the box reaches toward negative Z, where the scanner is attached;
     * ARM_BACK_EXTEND is how far it reaches the other way.
     */
    private static final float HAND_LEN = 0.72f;
    private static final float ARM_BACK_EXTEND = 0.65f;
    /**
     * Half of 5/16, so the box is 0.3125 wide and tall.
     */
    private static final float ARM_HALF_WIDTH = 5f / 32f;

    private static final float SCANNER_SCALE = 1.0f;
    /**
     * Durations in seconds: each timer advances by dt divided by its duration, so it goes from 0
     * to 1 over that time, e.g. the draw animation completes after 0.75 s.
     */
    private static final float INSPECT_DURATION = 3.4f;
    private static final float POSE_IN = 0.4f;
    private static final float POSE_OUT = 0.45f;
    private static final float DRAW_DURATION = 0.75f;
    /**
     * Seconds the scan pose stays held after use stops counting as held, so brief gaps do not drop
     * the pose.
     */
    private static final float SCAN_HOLD_GRACE = 0.5f;

    /**
     * inspectTimer, scanPose and drawTimer are progress values kept in 0..1; scanHoldTimer counts
     * down in seconds.
     */
    private static float inspectTimer = 0f;
    private static boolean localInspectDone = false;
    private static float scanPose = 0f;
    private static float drawTimer = 0f;
    private static float scanHoldTimer = 0f;

    /**
     * A lastTick of -1 means no tick has been seen yet, so the next update starts with zero delta.
     */
    private static float lastTick = -1f;
    private static long lastRenderMillis = 0L;
    private static UUID lastPlayer = null;

    /**
     * Exponentially smoothed pose, bring and tilt that render reads, plus leftover seconds for
     * scan ticking.
     */
    private static float poseS = 0f, bringS = 0f, tiltS = 0f, scanTickAcc = 0f;

    /**
     * Returns early unless the client's player and world exist and the stack is the scanner; the
     * pose stack is pushed twice and popped twice, so the caller's matrices end unchanged.
     */
    public static void render(class_742 player, float tickDelta,
                               float pitch, class_1268 hand, float swingProgress,
                               class_1799 stack, float equipProgress,
                               class_4587 matrices,
                               class_4597 vcp, int light) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!stack.method_31574(TerminalMod.SCANNER)) return;

        // Bir süre çizilmediyse çekme animasyonu baştan oynar
        long now = System.currentTimeMillis();
        if (now - lastRenderMillis > 400L) {
            drawTimer = 0f;
        }
        lastRenderMillis = now;

        resetIfNewPlayer(client);
        updateAnimation(client, tickDelta, stack);

        // The main hand uses the player's main arm and the offhand uses the opposite one; side is
        // +1 when that arm is field_6183 and -1 otherwise, mirroring X offsets, yaw and tilt.
        class_1306 mainArm = (hand == class_1268.field_5808)
            ? player.method_6068()
            : player.method_6068().method_5928();
        float side = mainArm == class_1306.field_6183 ? 1f : -1f;
        float pose = poseS, bring = bringS, tiltDeg = tiltS;
        // At drawTimer 0, draw is 0 and inv is 1, giving the lowered start pose; easeOutBack rises
        // past 1 before settling, so inv briefly goes negative and the arm overshoots its rest
        // position.
        float draw = easeOutBack(drawTimer), inv = 1f - draw;

        // Idle sway uses age in ticks plus the partial tick, fed into periodic functions at four
        // different rates with small amplitudes (at most 0.006 in offset and 0.6 degrees).
        float time = client.field_1724.field_6012 + tickDelta;
        float bobY      = class_3532.method_15374(time * 0.10f) * 0.006f;
        float bobX      = class_3532.method_15362(time * 0.07f) * 0.004f;
        float bobPitch  = class_3532.method_15374(time * 0.11f) * 0.6f;
        float bobRoll   = class_3532.method_15362(time * 0.09f) * 0.5f;

        matrices.method_22903();
        // At rest (draw done, no pose or bring, bob ignored) the offset is side*0.78, -0.60,
        // -0.62; at draw start, with inv 1, it is side*0.96, -1.05, -0.32.
        float baseTx = side * (ARM_X + 0.18f * inv - 0.1f * bring - 0.03f * pose)
                     + side * bobX;
        float baseTy = ARM_Y + (-0.45f * inv) + 0.05f * bring + 0.02f * pose
                     + bobY;
        float baseTz = ARM_Z + 0.3f * inv + 0.12f * bring - 0.10f * pose;
        matrices.method_46416(baseTx, baseTy, baseTz);

        // At rest yaw is side*15 and pitch is 14 degrees; at draw start they are side*3 and 39.
        float yawAngle = side * (ARM_YAW_INWARD - 12.0f * inv + 15.0f * bring - 5.0f * pose);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yawAngle));

        float pitchAngle = ARM_PITCH + 25.0f * inv + 6.0f * bring - 5.0f * pose
                         + bobPitch;
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitchAngle));

        // The inspect tilt is mirrored by side, while the roll bob is not.
        float rollAngle = side * (ARM_ROLL + tiltDeg) + bobRoll;
        matrices.method_22907(class_7833.field_40718.rotationDegrees(rollAngle));

        // The box takes the player's skin texture from method_3117 and is drawn before the nested
        // push, so the scanner inherits the same arm transform.
        renderArmCuboid(matrices, vcp, player.method_3117(), light);

        // Moves to the box's far end and tips down 12 degrees, then scales by 2 about the point
        // (0.5, 0.5, 0.5), then applies a final offset before drawing the scanner model.
        matrices.method_22903();
        matrices.method_46416(0f, 0f, -HAND_LEN);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-12f));
        matrices.method_46416(0.5f, 0.5f, 0.5f);
        matrices.method_22905(2f, 2f, 2f);
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        matrices.method_22905(SCANNER_SCALE, SCANNER_SCALE, SCANNER_SCALE);
        matrices.method_46416(-0.25f, -0.16f, -0.15f);
        ScannerItemRenderer.INSTANCE.render(stack,
            class_811.field_4315, matrices, vcp,
            light, class_4608.field_21444);
        matrices.method_22909();
        matrices.method_22909();
    }

    private static void renderArmCuboid(class_4587 matrices,
                                         class_4597 vcp,
                                         class_2960 skin, int light) {
        class_4588 vc = vcp.getBuffer(class_1921.method_23578(skin));
        class_4587.class_4665 entry = matrices.method_23760();
        // Dividing by t = 64 turns pixel coordinates into 0..1 UVs, e.g. 44/64 = 0.6875.
        float hw = ARM_HALF_WIDTH, z1 = -HAND_LEN, z2 = ARM_BACK_EXTEND;
        float x1 = -hw, x2 = hw, y1 = -hw, y2 = hw, t = 64f;
        // UV'ler 64x64 skin dokusundaki sağ kol bölgesinden alınır
        addQuad(vc, entry, x1,y1,z1, x1,y2,z1, x2,y2,z1, x2,y1,z1, 44f/t,16f/t,48f/t,20f/t, light, 0,0,-1);
        addQuad(vc, entry, x1,y1,z2, x2,y1,z2, x2,y2,z2, x1,y2,z2, 48f/t,16f/t,52f/t,20f/t, light, 0,0,1);
        // The four long faces use 12-pixel-tall strips (V 20..32), while the two end caps use 4x4
        // patches (V 16..20).
        addQuad(vc, entry, x1,y1,z1, x1,y1,z2, x1,y2,z2, x1,y2,z1, 40f/t,20f/t,44f/t,32f/t, light, -1,0,0);
        addQuad(vc, entry, x2,y1,z2, x2,y1,z1, x2,y2,z1, x2,y2,z2, 48f/t,20f/t,52f/t,32f/t, light, 1,0,0);
        // The top and bottom faces reuse the same UV rectangle.
        addQuad(vc, entry, x1,y2,z1, x1,y2,z2, x2,y2,z2, x2,y2,z1, 44f/t,20f/t,48f/t,32f/t, light, 0,1,0);
        addQuad(vc, entry, x1,y1,z1, x2,y1,z1, x2,y1,z2, x1,y1,z2, 44f/t,20f/t,48f/t,32f/t, light, 0,-1,0);
    }

    /**
     * Emits four vertices in the given order, mapping corners 1..4 to (minU,maxV), (minU,minV),
     * (maxU,minV) and (maxU,maxV); each vertex gets opaque white color, the same overlay and
     * light, and the normal transformed by the entry's normal matrix.
     */
    private static void addQuad(class_4588 vc, class_4587.class_4665 entry,
                                 float x1, float y1, float z1, float x2, float y2, float z2,
                                 float x3, float y3, float z3, float x4, float y4, float z4,
                                 float minU, float minV, float maxU, float maxV, int light,
                                 float nx, float ny, float nz) {
        vc.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255,255,255,255).method_22913(minU,maxV)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(),nx,ny,nz).method_1344();
        vc.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255,255,255,255).method_22913(minU,minV)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(),nx,ny,nz).method_1344();
        vc.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255,255,255,255).method_22913(maxU,minV)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(),nx,ny,nz).method_1344();
        vc.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255,255,255,255).method_22913(maxU,maxV)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(),nx,ny,nz).method_1344();
    }

    /**
     * On the first call, or when the local player's UUID differs from the last one, zeroes every
     * timer, smoothed value and the inspect-done flag, and sets lastTick to -1, so no animation
     * state carries over.
     */
    private static void resetIfNewPlayer(class_310 client) {
        if (client.field_1724 == null) return;
        UUID id = client.field_1724.method_5667();
        if (lastPlayer == null || !lastPlayer.equals(id)) {
            lastPlayer = id;
            inspectTimer = 0f;
            scanPose = 0f;
            drawTimer = 0f;
            scanHoldTimer = 0f;
            poseS = 0f; bringS = 0f; tiltS = 0f; scanTickAcc = 0f;
            localInspectDone = false;
            lastTick = -1f;
        }
    }

    private static void updateAnimation(class_310 client, float tickDelta,
                                        class_1799 stack) {
        if (client.field_1724 == null) return;

        float currentTick = client.field_1724.field_6012 + tickDelta;
        if (lastTick < 0f) lastTick = currentTick;
        // The delta is clamped to 0..5 ticks, so a backward step gives zero and a long pause
        // advances animations by at most 0.25 s.
        float deltaTicks = class_3532.method_15363(currentTick - lastTick, 0f, 5f);
        lastTick = currentTick;
        float dt = deltaTicks / 20f;
        // With zero delta nothing changes, including the scan-tick accumulator.
        if (dt <= 0f) return;

        drawTimer = class_3532.method_15363(drawTimer + dt / DRAW_DURATION, 0f, 1f);

        // İnceleme animasyonu oyuncu başına bir kez oynar; bitince sunucuya bildirilir
        boolean hasInspectFlag = ScannerData.hasScan(INSPECT_FLAG);
        // Inspect runs only while the flag is absent from ScannerData, it has not finished
        // locally, and the player's tick count is above 40; localInspectDone keeps it from
        // replaying before the flag shows up.
        if (!hasInspectFlag && !localInspectDone && client.field_1724.field_6012 > 40) {
            inspectTimer = class_3532.method_15363(inspectTimer + dt / INSPECT_DURATION, 0f, 1f);
            if (inspectTimer >= 1f) {
                localInspectDone = true;
                inspectTimer = 0f;
                client.execute(() -> {
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814(INSPECT_FLAG);
                    ClientPlayNetworking.send(
                        TerminalMod.ADD_SCAN_PACKET, buf);
                });
            }
        } else {
            // Any other case resets progress, so an interrupted inspect restarts from zero.
            inspectTimer = 0f;
        }

        // Use counts as held only when the use key is down, no screen is open, and the current
        // crosshair hit is scannable.
        boolean useHeld = client.field_1690.field_1904.method_1434()
            && client.field_1755 == null
            && ScannerItem.isScannableHit(client.field_1687, client.field_1765);

        if (useHeld) scanHoldTimer = SCAN_HOLD_GRACE;
        else scanHoldTimer = Math.max(0f, scanHoldTimer - dt);
        boolean poseHeld = useHeld || scanHoldTimer > 0f;

        // When held, one 0.05 s tick adds 0.05/0.4 = 0.125, so the pose fills in 0.4 s; it drains
        // over 0.45 s.
        if (poseHeld) scanPose = class_3532.method_15363(scanPose + dt / POSE_IN, 0f, 1f);
        else scanPose = class_3532.method_15363(scanPose - dt / POSE_OUT, 0f, 1f);

        // Kare hızından bağımsız üstel yumuşatma
        float k = 1f - (float) Math.exp(-14f * dt);
        // k = 1 - e^(-14*dt) is about 0.50 at dt 0.05 s, so each smoothed value closes about half
        // of its remaining gap per tick.
        poseS += (ease(scanPose) - poseS) * k;
        bringS += (inspectBring(inspectTimer) - bringS) * k;
        tiltS  += (inspectTiltDegrees(inspectTimer) - tiltS) * k;

        // Each accumulated 1/20 s triggers one clientScanTick, so a 0.1 s step gives two calls and
        // the 0.25 s cap gives at most five; releasing use discards the remainder.
        if (useHeld) {
            scanTickAcc += dt;
            while (scanTickAcc >= 1f / 20f) {
                scanTickAcc -= 1f / 20f;
                ScannerItem.clientScanTick(client.field_1724, stack);
            }
        } else {
            scanTickAcc = 0f;
        }
    }

    /**
     * Maps start to 0 and end to 1 linearly, clamped outside that range; e.g. phase(0.375, 0.25,
     * 0.5) = 0.5.
     */
    private static float phase(float value, float start, float end) {
        return class_3532.method_15363((value - start) / (end - start), 0f, 1f);
    }

    /**
     * Smoothstep: 0 and 1 map to themselves with zero slope at both ends; ease(0.25) = 0.15625 and
     * ease(0.5) = 0.5.
     */
    private static float ease(float x) {
        return x * x * (3f - 2f * x);
    }

    /**
     * Returns 0 at t=0 and 1 at t=1 but peaks near 1.1 at about t=0.58, which produces the draw
     * overshoot.
     */
    private static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float p = t - 1f;
        return 1f + c3 * p * p * p + c1 * p * p;
    }

    /**
     * İnceleme sırasında tarayıcıyı öne getirme miktarı (0..1).
     * 0 → 0.25 bekler, 0.25 → 0.5 yumuşakça 1'e çıkar, 0.5 → 0.75 1'de kalır,
     * 0.75 → 1 geri iner.
     */
    private static float inspectBring(float t) {
        // Both 0 and 1 return 0, so a timer reset to 0 yields no bring.
        if (t <= 0f || t >= 1f) return 0f;
        if (t < 0.25f) return 0f;
        if (t < 0.5f) return ease(phase(t, 0.25f, 0.5f));
        if (t < 0.75f) return 1f;
        return 1f - ease(phase(t, 0.75f, 1f));
    }

    /**
     * İnceleme sırasındaki yana yatma açısı (derece); render'da side ile çarpılır.
     */
    private static float inspectTiltDegrees(float t) {
        // Tilt starts only once bring has reached 1; at t 0.625 it is 55*0.5 = 27.5 degrees, and
        // it peaks at 55 at t 0.75.
        if (t <= 0f || t >= 1f) return 0f;
        if (t < 0.5f) return 0f;
        if (t < 0.75f) return 55f * ease(phase(t, 0.5f, 0.75f));
        return 55f * (1f - ease(phase(t, 0.75f, 1f)));
    }
}
