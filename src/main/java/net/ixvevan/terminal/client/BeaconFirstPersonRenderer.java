/*
 * Draws the held beacon and two skin-textured arms in first person, animated from a shared static
 * tick counter. render first checks the player, world and hand. It then measures wall-clock time
 * since its previous frame and combines idle bob, a smoothed movement lean and activation offsets
 * into one translation for the whole group. Activation progress is cut by phase and ease into
 * three consecutive spans: a pull toward the camera, a push away, and a final slide down and
 * outward. The slide values also go to renderArmToGrip, so the wrists move apart with the hands,
 * while the lean state persists between calls in static fields.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_742;
import net.minecraft.class_7833;

/**
 * First-person held-item renderer for the beacon.
 *
 * Activation animation (activateTimer, 0..46 ticks): the player pulls the
 * beacon in, pushes it forward, then lowers their arms. The beacon body is
 * hidden once the timer reaches RELEASE_AT.
 */

public class BeaconFirstPersonRenderer {
    // Resting transform on the held beacon itself.
    private static final float HOLD_X = 0.0f, HOLD_Y = -0.35f, HOLD_Z = -0.85f;
    private static final float HOLD_PITCH = 12.0f;

    // Model-local transform of the beacon body.
    private static final float BEACON_SCALE = 0.9f;
    private static final float BEACON_YAW = 180.0f;

    // Where the arms terminate (the held beacon's left/right edges).
    private static final float GRIP_HALF_X = 0.1875f;
    /**
     * Each arm's wrist starts at plus or minus GRIP_HALF_X, the held beacon's left and right
     * edges, before the release slide moves it.
     */
    private static final float GRIP_Y = 0.0f, GRIP_Z = 0.0f;

    // Arm geometry in arm-local space: the arm runs from the grip towards
    // a fixed shoulder direction.
    private static final float ARM_LENGTH = 0.85f, ARM_HALF_WIDTH = 0.15625f;
    /**
     * Only the direction of this vector matters, because renderArmToGrip normalizes it before
     * turning it into angles.
     */
    private static final float SHOULDER_OUT = 0.55f, SHOULDER_DOWN = 0.55f, SHOULDER_BACK = 0.45f;
    /**
     * A value of 0 or less gives zero progress (idle pose), and 46 or more draws nothing at all.
     */
    public static int activateTimer = 0;
    public static boolean activateFired = false;
    public static final int ACTIVATE_TOTAL = 46;
    /**
     * 22/46 ≈ 0.478, so the body vanishes about one tick before the release slide starts at
     * progress 0.5 (tick 23).
     */
    public static final int RELEASE_AT = 22;

    public static void render(class_742 player, float tickDelta, float pitch,
                              class_1268 hand, float swingProgress, class_1799 stack, float equipProgress,
                              class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!stack.method_31574(TerminalMod.BEACON_ITEM)) return;

        // Only draw for the hand that actually holds the beacon.
        class_1268 beaconHand = null;
        // The main hand is checked first, so if both hands hold the item, only the main hand is
        // drawn.
        if (client.field_1724.method_6047().method_31574(TerminalMod.BEACON_ITEM)) beaconHand = class_1268.field_5808;
        else if (client.field_1724.method_6079().method_31574(TerminalMod.BEACON_ITEM)) beaconHand = class_1268.field_5810;
        if (beaconHand == null || hand != beaconHand) return;

        // Animation finished: nothing left to draw.
        if (activateTimer >= ACTIVATE_TOTAL) return;

        // Reset the movement smoothing if the beacon hasn't been drawn for a while.
        long currentMillis = System.currentTimeMillis();
        // The smoothing below runs on the time since the last frame, none after a reset.
        float frameSeconds = (currentMillis - lastMillis) / 1000f;
        // A gap over 400 ms also catches the very first call, because lastMillis starts at 0.
        if (currentMillis - lastMillis > 400) {
            smZ = 0.0f; smX = 0.0f; smDip = 0.0f;
            // With frameSeconds at 0, the smoothing factor k is 0, so the lean stays at zero for
            // this frame instead of jumping.
            frameSeconds = 0f;
        }
        lastMillis = currentMillis;

        // t counts in ticks, with tickDelta adding the fraction of the current tick.
        float t = client.field_1724.field_6012 + tickDelta;
        // The vertical bob repeats every 2π/0.09 ≈ 70 ticks, about 3.5 s at 20 ticks per second.
        float bobY = class_3532.method_15374(t * 0.09f) * 0.012f;
        float bobX = class_3532.method_15362(t * 0.07f) * 0.008f;
        float idlePitch = class_3532.method_15374(t * 0.1f) * 0.8f;
        float idleRoll = class_3532.method_15362(t * 0.08f) * 0.6f;
        updateMovementOffsets(client, frameSeconds);

        // Example: a timer of 8 gives 8/46 ≈ 0.174.
        float actProg = activateTimer > 0 ? class_3532.method_15363((float) activateTimer / ACTIVATE_TOTAL, 0f, 1f) : 0f;
        boolean isReleasePhase = activateTimer > 0 && activateTimer >= RELEASE_AT;
        // In ticks, lift runs from 0 to about 16, squeeze from about 16 to 23, and release from 23
        // to 46. Each value sits at 0 before its span and at 1 after it.
        float lift = phase(actProg, 0.00f, 0.35f);
        float squeeze = phase(actProg, 0.35f, 0.50f);
        float release = phase(actProg, 0.50f, 1.00f);
        // Example: at timer 8, lift ≈ 0.497 and ease gives about 0.50, so lowerZ ≈ 0.09.
        float lowerZ = ease(lift) * 0.18f;
        float pushZ = ease(squeeze) * 0.55f;
        float slideY = ease(release) * 0.75f;
        float slideX = ease(release) * 0.55f;

        matrices.method_22903();
        float fx = HOLD_X + bobX + smX + slideX;
        // Near the end of release, slideX nears 0.55 and slideY nears 0.75, so fy approaches -1.10
        // before bob and dip.
        float fy = HOLD_Y + bobY - smDip - slideY;
        // lowerZ pulls toward the camera and pushZ pushes away. After squeeze the net forward
        // shift is 0.55 - 0.18 = 0.37.
        float fz = HOLD_Z + lowerZ - pushZ + smZ;
        matrices.method_46416(fx, fy, fz);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(HOLD_PITCH + idlePitch));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(idleRoll));

        // Beacon body - hidden entirely during the release portion.
        if (!isReleasePhase) {
            matrices.method_22903();
            matrices.method_22905(BEACON_SCALE, BEACON_SCALE, BEACON_SCALE);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(BEACON_YAW));
            matrices.method_46416(-0.5f, -0.28125f, -0.5f);
            BeaconItemRenderer.INSTANCE.renderModel(matrices, vertexConsumers, light, class_4608.field_21444);
            matrices.method_22909();
        }

        class_2960 skinTex = player.method_3117();

        // side is +1 for the right grip and -1 for the left, which mirrors both the outward slide
        // and the shoulder yaw.
        renderArmToGrip(matrices, vertexConsumers, skinTex, light,
            GRIP_HALF_X, GRIP_Y, GRIP_Z, 1, slideY, slideX);
        renderArmToGrip(matrices, vertexConsumers, skinTex, light,
            -GRIP_HALF_X, GRIP_Y, GRIP_Z, -1, slideY, slideX);

        matrices.method_22909();
    }

    private static void renderArmToGrip(class_4587 matrices, class_4597 vcp, class_2960 skin, int light,
                                  float gripX, float gripY, float gripZ, int side, float slideY, float slideX) {
        matrices.method_22903();

        // Example: at the end of release, the right wrist sits at 0.1875 + 0.55 = 0.7375 and 0.75
        // lower than the grip.
        float wristX = (gripX + side * slideX);
        float wristY = gripY - slideY;
        float wristZ = gripZ;
        matrices.method_46416(wristX, wristY, wristZ);

        float shoulderX = side * SHOULDER_OUT;
        float shoulderY = -SHOULDER_DOWN;
        float shoulderZ = SHOULDER_BACK;
        // For the right arm, dirLen = sqrt(0.3025 + 0.3025 + 0.2025) ≈ 0.899, giving a direction
        // of about (0.612, -0.612, 0.501).
        float dirLen = (float) Math.sqrt(shoulderX * shoulderX + shoulderY * shoulderY + shoulderZ * shoulderZ);
        float dx = shoulderX / dirLen, dy = shoulderY / dirLen, dz = shoulderZ / dirLen;
        // Yaw is the direction's heading in the XZ plane measured from +Z: about 50.7° for the
        // right arm and -50.7° for the left. The inputs are constant, so only the sign changes
        // between the two arms.
        float yawDeg = (float) Math.toDegrees(Math.atan2(dx, dz));
        // Pitch is the direction's elevation, with dy negated so a downward shoulder gives a
        // positive angle: atan2(0.612, 0.791) ≈ 37.7° for both arms.
        float pitchDeg = (float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz)));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitchDeg));

        renderArmCuboid(matrices, vcp, skin, light);

        matrices.method_22909();
    }

    private static void renderArmCuboid(class_4587 matrices, class_4597 vcp, class_2960 skin, int light) {
        // Each call fetches a buffer textured with the player's skin, so both arms draw from the
        // same texture.
        class_4588 consumer = vcp.getBuffer(class_1921.method_23578(skin));
        class_4587.class_4665 entry = matrices.method_23760();

        // The arm is a box 0.3125 square in cross-section that runs 0.85 along local +Z, starting
        // at the wrist (z = 0).
        float hw = ARM_HALF_WIDTH, y0 = -hw, y1 = hw, x0 = -hw, x1 = hw;
        float z0 = 0.0f, z1 = ARM_LENGTH;

        // Skin UVs from the 64x64 arm layout, one (u,v)-(u+w,v+h) box per face.
        float tW = 64.0f;
        // Each value is a pixel position divided by the 64-pixel skin size. For example, 44/64 =
        // 0.6875, and the front box spans 4 by 4 pixels.
        float uF0 = 44/tW, vF0 = 16/tW, uF1 = 48/tW, vF1 = 20/tW;
        float uS0 = 40/tW, vS0 = 20/tW, uS1 = 44/tW, vS1 = 32/tW;
        float uT0 = 48/tW, vT0 = 16/tW, uT1 = 52/tW, vT1 = 20/tW;
        float uR0 = 48/tW, vR0 = 20/tW, uR1 = 52/tW, vR1 = 32/tW;
        float uB0 = 44/tW, vB0 = 20/tW, uB1 = 48/tW, vB1 = 32/tW;

        addQuad(consumer, entry,
            x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0,
            uF0, vF0, uF1, vF1, light, 0, 0, -1);
        addQuad(consumer, entry,
            x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1,
            uT0, vT0, uT1, vT1, light, 0, 0, 1);
        addQuad(consumer, entry,
            x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0,
            uS0, vS0, uS1, vS1, light, -1, 0, 0);
        addQuad(consumer, entry,
            x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1,
            uR0, vR0, uR1, vR1, light, 1, 0, 0);
        // The top and bottom faces use the same UV box, uB.
        addQuad(consumer, entry,
            x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0,
            uB0, vB0, uB1, vB1, light, 0, 1, 0);
        addQuad(consumer, entry,
            x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1,
            uB0, vB0, uB1, vB1, light, 0, -1, 0);
    }

    private static void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float x2, float y2, float z2, float x3, float y3, float z3,
                                 float u0, float v0, float u1, float v1, int light,
                                 float nx, float ny, float nz) {
        // The four vertices take the corners (u0,v1), (u0,v0), (u1,v0), (u1,v1) in turn, so each
        // quad's corner order decides how its texture is oriented. All four share white colour,
        // the same overlay, light and normal.
        consumer.method_22918(entry.method_23761(), x0, y0, z0).method_1336(255,255,255,255).method_22913(u0, v1)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255,255,255,255).method_22913(u0, v0)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255,255,255,255).method_22913(u1, v0)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255,255,255,255).method_22913(u1, v1)
            .method_22922(class_4608.field_21444).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * Maps p to its position within [a, b], clamped to 0..1, so b must exceed a. Example:
     * phase(0.40, 0.35, 0.50) = 0.05 / 0.15 ≈ 0.333.
     */
    private static float phase(float p, float a, float b) {
        return class_3532.method_15363((p - a) / (b - a), 0f, 1f);
    }

    /**
     * Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so each motion
     * starts and stops gently.
     */
    private static float ease(float s) {
        return s * s * (3f - 2f * s);
    }

    // Smoothed body-velocity lean applied to the held model (forward/back/strafe).
    private static float smDip = 0f, smX = 0f, smZ = 0f;
    private static long lastMillis = 0L;

    private static void updateMovementOffsets(class_310 client, float frameSeconds) {
        if (client.field_1724 == null) return;
        class_243 v = client.field_1724.method_18798();
        double speed = v.method_37267();
        float yaw = client.field_1724.method_36454();
        float yrad = (float) Math.toRadians(yaw);
        // Projects the horizontal velocity onto the player's facing. At yaw 0, fwd is the Z
        // velocity and strafe is the X velocity.
        double fwd = v.field_1352 * (-Math.sin(yrad)) + v.field_1350 * Math.cos(yrad);
        double strafe = v.field_1352 * Math.cos(yrad) + v.field_1350 * Math.sin(yrad);
        float tDip = 0f, tX = 0f, tZ = 0f;
        // Below this speed every target is 0, so any existing lean decays back to rest.
        if (speed > 0.02) {
            // Full lean is reached at a speed of 0.18 along an axis. Example: fwd = 0.09 gives a
            // lean of 0.5 and tDip = 0.07.
            float forwardLean = class_3532.method_15363((float)(fwd / 0.18), -1.0f, 1.0f);
            float strafeLean = class_3532.method_15363((float)(strafe / 0.18), -1.0f, 1.0f);
            tDip = Math.max(0f, forwardLean) * 0.14f;
            tX = strafeLean * 0.12f;
            // Forward motion only dips the model, while backward motion only shifts it along +Z,
            // up to 0.10.
            tZ = -Math.min(0f, forwardLean) * 0.10f;
        }
        float rate = 10.0f;
        // Frame-rate independent exponential smoothing over the time since the last frame: a frame
        // of one tick (0.05 s) closes k = 1 - e^-0.5 ≈ 0.39 of the remaining gap.
        float k = 1.0f - (float)Math.exp(-rate * frameSeconds);
        // At 60 frames per second (about 0.0167 s), k ≈ 0.154, so each offset covers about 15% of
        // its remaining gap per frame.
        smDip += (tDip - smDip) * k;
        smX += (tX - smX) * k;
        smZ += (tZ - smZ) * k;
    }
}
