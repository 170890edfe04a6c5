/*
 * Defines a pilotable submarine whose pilot is teleported to a small generated room far out in
 * their level and steers the hull from there. On the server, interaction toggles entry and exit,
 * recorded in the static PILOTS map keyed by player UUID. Each tick the server finds the pilot,
 * keeps nearby chunks loaded, measures water depth, sends a position, energy, light, water and
 * depth packet, and turns the stored control flags into a velocity for the travel step. On the
 * client, public setters fill a position mirror and water and depth fields, which the camera
 * getters combine with one of three camera slots or the bunker view at index -1. Energy, light
 * mode, steering yaw and the in-submarine flag are saved to and loaded from NBT.
 */
package net.ixvevan.terminal.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.ixvevan.terminal.TerminalMod;

/**
 * Fields are split by side: server-side ones change only in the tick and entry logic, client
 * mirror ones only through their public setters, and the two sides meet through packets and the
 * IN_SUBMARINE tracker entry.
 */
public class SubmarineEntity extends net.minecraft.class_1309 {

    /**
     * Each thread starts with false, and a value set on one thread is not seen by others.
     */
    public static final ThreadLocal<Boolean> ALLOW_DISMOUNT = ThreadLocal.withInitial(() -> false);

    // ── Sync packet ───────────────────────────────────────────────────────────

    public static final net.minecraft.class_2960 SYNC_SUB_PACKET =
            new net.minecraft.class_2960("fnaf_terminal", "sync_sub_data");

    /**
     * -1 is the bunker view and 0..2 index cameraPositions; the switch methods keep it in -1..2,
     * but setCameraIndex stores any value, so the camera getters bounds-check it. The server tick
     * only drives the hull while this is 0 or above.
     */
    private int cameraIndex = -1;

    // ── Server-side pilot registry ────────────────────────────────────────────
    /** pilot UUID → their SubmarineEntity. Only populated on the logical server. */
    public static final Map<UUID, SubmarineEntity> PILOTS = new HashMap<>();

    // ── Client-side pilot ─────────────────────────────────────────────────────
    /**
     * The SubmarineEntity this client is currently piloting.
     */
    private static SubmarineEntity clientPilotingSub = null;

    /**
     * One static slot shared by every instance in the process; null means no submarine is being
     * piloted.
     */
    public static void setClientPiloting(SubmarineEntity sub) { clientPilotingSub = sub; }
    public static SubmarineEntity getClientPiloting()        { return clientPilotingSub; }

    // ── Synced entity data ────────────────────────────────────────────────────

    private static final net.minecraft.class_2940<Boolean> IN_SUBMARINE =
            net.minecraft.class_2945.method_12791(SubmarineEntity.class, net.minecraft.class_2943.field_13323);
    // ── Server-side physics & state ───────────────────────────────────────────

    private double currentSpeed = 0.0;
    /**
     * Starts at 10000 and loses one point per tick while moving and one more while lights are on,
     * never going below 0, so with both drains it lasts 5000 ticks.
     */
    private int    energy       = 10000;
    private int    lightMode    = 0;   // cycles 0..2, 0=off
    /**
     * Accumulated by strafe input at 3 degrees per tick and saved as SubYaw; the tick copies it
     * into the entity yaw, which the velocity direction is read from.
     */
    private float  subYaw       = 0.0F;

    // ── Synced-via-dataTracker ────────────────────────────────────────────────

    private boolean inSubmarine = false;

    // ── Client-side position mirror ───────────────────────────────────────────

    private double clientX, clientY, clientZ;
    /**
     * Written only by updateClientPosition; the camera getters read these values rather than the
     * entity's own position.
     */
    private float  clientYaw;
    // ── Client-side water & depth state ───────────────────────────────────────
    public boolean clientInWater = false;
    public int     clientDepth   = 0;

    // ── Server-side player controls ───────────────────────────────────────────

    private boolean ctrlFwd, ctrlBack, ctrlLeft, ctrlRight, ctrlJump, ctrlSneak;

    // ── Cameras ───────────────────────────────────────────────────────────────

    private final List<CameraPosition> cameraPositions = new ArrayList<>();

    /**
     * Offset in blocks from the hull before rotation by the hull yaw; yaw is added to the hull
     * yaw.
     */
    private static class CameraPosition {
        float x, y, z, yaw;
        public CameraPosition(float x, float y, float z, float yaw) {
            this.x = x; this.y = y; this.z = z; this.yaw = yaw;
        }
    }

    // ── Constructor ───────────────────────────────────────────────────────────

    public SubmarineEntity(net.minecraft.class_1299<? extends net.minecraft.class_1309> type, net.minecraft.class_1937 world) {
        super(type, world);
        this.method_5875(true);

        // Insertion order fixes the slot indices 0, 1 and 2, matching the upper wrap bound of 2 in
        // switchCamera and switchCameraBack.
        cameraPositions.add(new CameraPosition( 0.0F,  2.0F, -2.5F,   0.0F)); // 1st Person
        cameraPositions.add(new CameraPosition( 0.0F, -2.0F, -2.5F,   0.0F)); // 3rd Below
        cameraPositions.add(new CameraPosition( 0.0F,  0.3F, -2.5F, 180.0F)); // 3rd Behind
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static net.minecraft.class_5132 createSubmarineAttributes() {
        return net.minecraft.class_1309.method_26827()
                .method_26868(net.minecraft.class_5134.field_23716, 100.0)
                .method_26868(net.minecraft.class_5134.field_23719, 0.1)
                .method_26866();
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        // Registers IN_SUBMARINE with default false; this must happen here, before setInSubmarine
        // or isInSubmarine touch the tracker.
        this.field_6011.method_12784(IN_SUBMARINE, false);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public void    setInSubmarine(boolean inSubmarine) {
        this.inSubmarine = inSubmarine;
        // Only the server writes the tracker entry; on the client the plain field is updated but
        // isInSubmarine ignores it and reads the tracker.
        if (!method_37908().field_9236) this.field_6011.method_12778(IN_SUBMARINE, inSubmarine);
    }
    public boolean isInSubmarine() {
        // Client reads from dataTracker (delivered by server)
        return method_37908().field_9236
                ? this.field_6011.method_12789(IN_SUBMARINE)
                : inSubmarine;
    }

    public int  getCameraIndex()   { return cameraIndex; }
    public void setCameraIndex(int index)   { this.cameraIndex = index; }

    /**
     * Forward cycle: -1 → 0 → 1 → 2 → -1.
     */
    public void switchCamera() {
        cameraIndex++;
        if (cameraIndex > 2) cameraIndex = -1;
    }

    /**
     * Reverse cycle: 2 → 1 → 0 → -1 → 2.
     */
    public void switchCameraBack() {
        cameraIndex--;
        if (cameraIndex < -1) cameraIndex = 2;
    }

    public void resetToBunkerCamera() { cameraIndex = -1; }

    // ── Client input ──────────────────────────────────────────────────────────

    /** Stores WASD/jump/sneak input. */
    public void setControls(boolean fwd, boolean back, boolean left, boolean right, boolean jump, boolean sneak) {
        // Flags persist until the next call and the tick rereads them every tick, so a held key
        // keeps acting without new input.
        this.ctrlFwd   = fwd;
        this.ctrlBack  = back;
        this.ctrlLeft  = left;
        this.ctrlRight = right;
        this.ctrlJump  = jump;
        this.ctrlSneak = sneak;
    }

    // ── Position mirror ───────────────────────────────────────────────────────

    public void updateClientPosition(double x, double y, double z, float yaw) {
        this.clientX   = x;
        this.clientY   = y;
        this.clientZ   = z;
        this.clientYaw = yaw;
        // Also drive the real entity position and yaw
        this.method_23327(x, y, z);
        this.method_36456(yaw);
    }

    /**
     * Overwrites without clamping, unlike the server-side drain.
     */
    public void setEnergyClient(int energy)    { this.energy    = energy; }
    public void setLightModeClient(int lightMode) { this.lightMode = lightMode; }

    public void setClientInWater(boolean inWater) { this.clientInWater = inWater; }
    public boolean isClientInWater()              { return this.clientInWater; }
    public void setClientDepth(int depth) { this.clientDepth = depth; }
    public int getClientDepth()       { return this.clientDepth; }

// ── LivingEntity equipment (always empty) ─────────────────────────────────

    @Override public net.minecraft.class_1306 method_6068() { return net.minecraft.class_1306.field_6183; }
    @Override public void method_5673(net.minecraft.class_1304 slot, net.minecraft.class_1799 stack) {}
    @Override public net.minecraft.class_1799 method_6118(net.minecraft.class_1304 slot)         { return net.minecraft.class_1799.field_8037; }
    @Override public Iterable<net.minecraft.class_1799> method_5661()                            { return Collections.emptyList(); }
    @Override public Iterable<net.minecraft.class_1799> method_5877()                            { return Collections.emptyList(); }
    @Override public boolean method_6094()                           { return true; }
    @Override public boolean method_5810()                                { return false; }

    // ── Interaction (both sides — server makes the decision) ──────────────────

    @Override
    public net.minecraft.class_1269 method_5688(net.minecraft.class_1657 player, net.minecraft.class_1268 hand) {
        // The client side returns field_5812 without acting and leaves the decision to the server.
        if (method_37908().field_9236) return net.minecraft.class_1269.field_5812;
        // Decides only on whether the player's UUID is in PILOTS at all, not on whether it maps to
        // this submarine.
        if (PILOTS.containsKey(player.method_5667())) {
            exitSubmarine(player);
        } else {
            enterSubmarine(player);
        }
        return net.minecraft.class_1269.field_21466;
    }

    // ── Enter / exit (server-side) ────────────────────────────────────────────

    private void enterSubmarine(net.minecraft.class_1657 player) {
        this.setInSubmarine(true);
        PILOTS.put(player.method_5667(), this);

        // Only a class_3222 is teleported and sent a packet; for any other player type the flag
        // and PILOTS entry are still set.
        if (player instanceof net.minecraft.class_3222 sp) {
            net.minecraft.class_3218 interior = sp.method_51469();
            // Same fixed center as in ensureInteriorExists; both places must keep the same
            // coordinates.
            net.minecraft.class_2338  center   = new net.minecraft.class_2338(1_000_000, 250, 1_000_000);
            // The room is built before the teleport call, so its chunks are loaded and its blocks
            // placed when the player lands.
            ensureInteriorExists(interior);
            
            // Adding 0.5 on x and z puts the player in the middle of the center block.
            sp.method_14251(interior,
                    center.method_10263() + 0.5, center.method_10264(), center.method_10260() + 0.5, 0f, 0f);

            // Field order is entity id, x, y, z, yaw, energy, light mode, water flag, depth, the
            // same as SYNC_SUB_PACKET, and the reader must follow it; depth is 0 because no scan
            // has run yet.
            net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
            buf.writeInt(this.method_5628());
            buf.writeDouble(method_23317());
            buf.writeDouble(method_23318());
            buf.writeDouble(method_23321());
            buf.writeFloat(method_36454());
            buf.writeInt(energy);
            buf.writeInt(lightMode);
            buf.writeBoolean(method_5799());
            buf.writeInt(0);      // initial depth
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                TerminalMod.ENTER_SUB_PACKET, buf);
        }
    }

    public void exitSubmarine(net.minecraft.class_1657 player) {
        this.setInSubmarine(false);
        // PILOTS is cleared by UUID alone, whichever submarine the entry pointed to.
        PILOTS.remove(player.method_5667());

        if (player instanceof net.minecraft.class_3222 sp) {
            // Teleports within the level from sp.method_51469(), the same call enterSubmarine uses
            // to get the interior level, to one block above the hull, keeping the player's current
            // yaw and pitch.
            sp.method_14251(sp.method_51469(), method_23317(), method_23318() + 1, method_23321(), sp.method_36454(), sp.method_36455());
            // The exit packet carries no payload.
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                    TerminalMod.EXIT_SUB_PACKET, net.fabricmc.fabric.api.networking.v1.PacketByteBufs.empty());
        }
    }

    /**
     * Every call rewrites the same blocks, so each entry rebuilds the room as it was.
     */
    private void ensureInteriorExists(net.minecraft.class_3218 interior) {
        net.minecraft.class_2338 center = new net.minecraft.class_2338(1_000_000, 250, 1_000_000);
        // 1_000_000 >> 4 = 62500, so chunks 62498..62502 on both axes are loaded, 25 in all.
        int cx = center.method_10263() >> 4, cz = center.method_10260() >> 4;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                interior.method_14178().method_12121(cx + dx, cz + dz,
                        net.minecraft.class_2806.field_12803, true);
        // The layers at y-1 and y+4 span x -2..2 and z -4..4, 5 by 9 = 45 blocks each, with
        // different block states.
        for (int x = -2; x <= 2; x++) for (int z = -4; z <= 4; z++) {
            interior.method_8501(center.method_10069(x, -1, z), net.minecraft.class_2246.field_10085.method_9564());
            interior.method_8501(center.method_10069(x,  4, z), net.minecraft.class_2246.field_10107.method_9564());
        }
        for (int y = 0; y <= 3; y++) for (int x = -2; x <= 2; x++)
            for (int z = -4; z <= 4; z++) {
                // For y 0..3 the rim cells (|x| == 2 or |z| == 4) get the same state as the top
                // layer, and the inner 3 by 7 cells get field_10124, leaving a space 3 by 7 by 4.
                if (Math.abs(x) == 2 || Math.abs(z) == 4)
                    interior.method_8501(center.method_10069(x, y, z), net.minecraft.class_2246.field_10107.method_9564());
                else interior.method_8501(center.method_10069(x, y, z), net.minecraft.class_2246.field_10124.method_9564());
            }
    }

    @Override public double method_5621() { return -0.5; }

    // ── Server-side tick ──────────────────────────────────────────────────────

    @Override
    public void method_5773() {
        super.method_5773();

        // Keep the passenger's air supply full
        if (this.method_31483() instanceof net.minecraft.class_1309 passenger)
            passenger.method_5855(passenger.method_5748());

        // Find the pilot
        net.minecraft.class_1657 pilot = null;
        // The first passenger is preferred as pilot; otherwise the server scans online players for
        // one whose PILOTS entry is this exact instance (compared by identity). That is how a
        // pilot sent to the room is found, since enterSubmarine does not mount them.
        if (this.method_5782() && this.method_31483() instanceof net.minecraft.class_1657 p) {
            pilot = p;
        } else if (!this.method_37908().field_9236) {
            // Fallback: look the pilot up in PILOTS
            for (var p : this.method_37908().method_8503().method_3760().method_14571()) {
                if (PILOTS.get(p.method_5667()) == this) {
                    pilot = p;
                    break;
                }
            }
        }
        // Everything below runs only on the server with a pilot, so an unpiloted hull's velocity
        // is left to the travel step's 0.91 damping.
        if (this.method_37908().field_9236 || pilot == null) return;

        // Keep the chunks around the submarine loaded
        net.minecraft.class_3218 sw = (net.minecraft.class_3218) this.method_37908();
        // Loads the 5 by 5 chunks around the hull's block position on every tick that a pilot is
        // found.
        int cx = this.method_24515().method_10263() >> 4, cz = this.method_24515().method_10260() >> 4;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                sw.method_14178().method_12121(cx + dx, cz + dz,
                        net.minecraft.class_2806.field_12803, true);

        // ── Find water and depth ──────────────────────────────────────────
        boolean inWater = this.method_5799();
        int depth = 0;
        // Defaults to the hull's own y, so if no non-matching block is found below the height
        // limit, depth stays 0.
        int surfaceWaterY = this.method_24515().method_10264();
        if (inWater) {
            // Scans straight up from the block above the hull to the first block that is not
            // field_10382. Example: hull at y 40, matching blocks at 41..62 and another block at
            // 63 gives surfaceWaterY 63 and depth 23.
            for (int y = this.method_24515().method_10264() + 1; y < sw.method_31600(); y++) {
                net.minecraft.class_2680 state = sw
                        .method_8320(new net.minecraft.class_2338(this.method_24515().method_10263(), y, this.method_24515().method_10260()));
                if (!state.method_27852(net.minecraft.class_2246.field_10382)) {
                    surfaceWaterY = y;
                    break;
                }
            }
            depth = Math.max(0, surfaceWaterY - this.method_24515().method_10264());
        }

        // ── Sync energy, lights, depth and water-level to pilot's client every tick ────────
        if (PILOTS.containsKey(pilot.method_5667()) && this.field_6012 % 1 == 0) {
            // Same layout as the entry packet, but with the measured water flag and depth.
            net.minecraft.class_2540 syncBuf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
            syncBuf.writeInt(this.method_5628());
            syncBuf.writeDouble(method_23317());
            syncBuf.writeDouble(method_23318());
            syncBuf.writeDouble(method_23321());
            syncBuf.writeFloat(method_36454());
            syncBuf.writeInt(this.energy);
            syncBuf.writeInt(this.lightMode);
            syncBuf.writeBoolean(inWater);
            syncBuf.writeInt(depth);
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send((net.minecraft.class_3222) pilot, SYNC_SUB_PACKET, syncBuf);
        }

        // Controls only act while a camera slot is selected; at -1 the else branch stops the hull.
        if (this.cameraIndex >= 0) {
            // Damage from depth
            if (depth > 200 && this.field_6012 % 20 == 0) {
                // Deeper than 200 blocks, once every 20 ticks, the amount is 1.0 plus twice the
                // value of field_5974.method_43057().
                this.method_5643(this.method_48923().method_48824(), 1.0f + this.field_5974.method_43057() * 2.0f);
            }

            // ── Movement ───────────────────────────────────────────────────────
            float forward = 0;
            float strafe  = 0;
            float up      = 0;

            // Forward gives forward = -1 and targetSpeed -0.15; velocity runs along (-sin, 0, cos)
            // of the yaw times that speed, so the sign sets the travel direction.
            if (ctrlFwd)   forward -= 1;
            if (ctrlBack)  forward += 1;
            if (ctrlLeft)  strafe  += 1;
            if (ctrlRight) strafe  -= 1;
            if (ctrlJump)  up       = 1;   // Space — rise
            // Sneak is checked last, so holding both keys gives up = -1.
            if (ctrlSneak) up       = -1;  // Shift — sink

            if (strafe != 0) {
                // Left gives strafe +1 and lowers subYaw by 3 degrees per tick; right raises it by
                // 3.
                subYaw -= strafe * 3.0f;
                this.method_36456(subYaw);
            }

            double targetSpeed = forward * 0.15;
            // Closes 5% of the gap per tick: from rest with forward held the speed goes -0.0075,
            // then -0.014625, toward -0.15. Without forward input it decays by 5% per tick
            // instead.
            if (forward != 0) currentSpeed += (targetSpeed - currentSpeed) * 0.05;
            else              currentSpeed *= 0.95;

            // ── Energy drain ──────────────────────────────────────────────────

            if (Math.abs(currentSpeed) > 0.01 || up != 0) {
                // Counts as moving above 0.01 speed or with any vertical input, even above water
                // where rising has no effect.
                this.energy = Math.max(0, this.energy - 1); // drains slowly every tick while moving
            }
            if (this.lightMode > 0) {
                this.energy = Math.max(0, this.energy - 1); // lights drain too
            }

            // 0.017453292 is π/180, turning the yaw in degrees into radians.
            float yawRad = this.method_36454() * 0.017453292F;
            net.minecraft.class_243 vel = new net.minecraft.class_243(
                    -Math.sin(yawRad), 0,
                    Math.cos(yawRad)).method_1021(currentSpeed);

            // Vertical input only applies in water or when sinking
            boolean underwater = this.method_5799()
                    || this.method_37908().method_8320(this.method_24515().method_10074()).method_27852(net.minecraft.class_2246.field_10382);

            // Sinking works out of water but rising does not: above water with up = 1 the vertical
            // part stays 0. In water, rising gives 0.15 × 0.9 = 0.135.
            if (underwater || up < 0) {
                vel = vel.method_1031(0, up * 0.15, 0).method_18805(1, 0.9, 1);
            } else {
                // Above water — just decelerate horizontal speed
                vel = vel.method_18805(0.95, 1.0, 0.95);
            }

            // The hull moves by this velocity once, in the travel step of the next tick.
            this.method_18799(vel);
        } else {
            // Zeroing both velocity and speed means returning to the bunker view also drops the
            // built-up momentum.
            this.method_18799(net.minecraft.class_243.field_1353);
            currentSpeed = 0;
        }
    }

    // ── Damage from collision ──────────────────────────────────────────────────

    @Override
    protected void method_5622(net.minecraft.class_2680 state) {
        super.method_5622(state);
        // Example: a speed of 0.4 deals 6 damage; the cap of 20 is reached from speed 4/3 upward.
        // Damage and the velocity reset happen only on the server.
        double speed = this.method_18798().method_1033();
        if (speed > 0.3 && !this.method_37908().field_9236) {
            this.method_5643(this.method_48923().method_48828(), (float) Math.min(20.0, speed * 15.0));
            this.method_18799(net.minecraft.class_243.field_1353);
        }
    }

    // ── Travel ────────────────────────────────────────────────────────────────

    @Override
    public void method_6091(net.minecraft.class_243 movementInput) {
        // The velocity is applied through method_5784, then scaled by 0.91 and stored, so 0.15 set
        // in the tick is kept as 0.1365 afterwards.
        if (this.method_5787()) {
            this.method_5724(0.1f, movementInput);
        }
        this.method_5784(net.minecraft.class_1313.field_6308, this.method_18798());
        this.method_18799(this.method_18798().method_1021(0.91));
    }

    /**
     * Cycles 0 → 1 → 2 → 0; any non-zero mode drains energy in the tick.
     */
    public void toggleLight() { this.lightMode = (this.lightMode + 1) % 3; }

    // ── Getters / camera ──────────────────────────────────────────────────────

    public int getLightMode() { return lightMode; }
    public int getEnergy()    { return this.energy; }

    public net.minecraft.class_243 getCameraPosition() {
        // Rotates the slot's x/z offset by clientYaw. Example: slot 0 (0, 2, -2.5) at yaw 90 gives
        // rotX 2.5 and rotZ ≈ 0, so the camera sits at clientX + 2.5, clientY + 2, clientZ.
        if (cameraIndex >= 0 && cameraIndex < cameraPositions.size()) {
            CameraPosition cam   = cameraPositions.get(cameraIndex);
            float          rads  = clientYaw * 0.017453292F;
            double         rotX  = cam.x * Math.cos(rads) - cam.z * Math.sin(rads);
            double         rotZ  = cam.x * Math.sin(rads) + cam.z * Math.cos(rads);
            return new net.minecraft.class_243(clientX + rotX, clientY + cam.y, clientZ + rotZ);
        }
        // The bunker index -1 or an out-of-range index returns the mirrored hull position
        // unchanged.
        return new net.minecraft.class_243(clientX, clientY, clientZ);
    }

    /**
     * Slot 2 adds 180 degrees, facing back along the hull.
     */
    public float getCameraYaw() {
        if (cameraIndex >= 0 && cameraIndex < cameraPositions.size())
            return clientYaw + cameraPositions.get(cameraIndex).yaw;
        return clientYaw;
    }
    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    public void method_5652(net.minecraft.class_2487 nbt) {
        super.method_5652(nbt);
        // Key names must match those read in method_5749.
        nbt.method_10569("Energy", energy);
        nbt.method_10569("LightMode", lightMode);
        nbt.method_10548("SubYaw", subYaw);
        nbt.method_10556("InSubmarine", inSubmarine);
    }

    @Override
    public void method_5749(net.minecraft.class_2487 nbt) {
        super.method_5749(nbt);
        energy       = nbt.method_10550("Energy");
        lightMode    = nbt.method_10550("LightMode");
        subYaw       = nbt.method_10583("SubYaw");
        // Goes through setInSubmarine so a server-side load also updates the tracker entry; a
        // missing key leaves the current flag as it was.
        if (nbt.method_10545("InSubmarine")) setInSubmarine(nbt.method_10577("InSubmarine"));
    }
}
