/*
 * Defines a placeable entity that keeps a UUID string and a label in field_6011 and moves itself
 * each server tick. Each tick builds velocity from a sine bob or a downward pull, pushes the
 * entity away from nearby players once spawnCooldown reaches zero, and removes it once it falls
 * more than 10 below method_31607. Interacting turns it into a BEACON_ITEM stack whose NBT carries
 * BeaconUUID and BeaconLabel. Damage from a class_3222 instead sends that player a packet with the
 * entity number, label and id. Timers, phase, label and id are written by method_5652 and read
 * back by method_5749.
 */
package net.ixvevan.terminal.entity;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

/**
 * A physical beacon entity.
 * Settles into its placed position via physics, bobs gently while resting.
 * Stores a unique identifier and optional label.
 */
public class BeaconEntity extends class_1297 {

    /**
     * Both keys use the same string serializer; BEACON_ID holds UUID text so that getBeaconId can
     * parse it back.
     */
    private static final class_2940<String> BEACON_ID = class_2945.method_12791(BeaconEntity.class, class_2943.field_13326);
    private static final class_2940<String> LABEL = class_2945.method_12791(BeaconEntity.class, class_2943.field_13326);

    /**
     * Counts down one per server tick; while above zero, the liquid branch of the tick damps
     * horizontal speed by 0.95 instead of 0.92.
     */
    private int settleTimer = 0;
    /**
     * While above zero, both player pushing and pickup are blocked.
     */
    private int spawnCooldown = 20;
    /**
     * Advances 0.05 per tick on both sides and feeds the sine used for the vertical bob.
     */
    public double bobPhase = 0;

    // Local hitbox bounds, rotated by the entity's yaw when building the bounding box
    private static final double L_MIN_X = -0.20, L_MAX_X = 0.20;
    /**
     * The Y bounds are added unrotated, because yaw only turns the X and Z corners.
     */
    private static final double L_MIN_Y = -0.125;
    private static final double L_MAX_Y =  0.91;
    private static final double L_MIN_Z = -0.23, L_MAX_Z = 0.19;

    public BeaconEntity(class_1299<?> type, class_1937 w) { super((class_1299<? extends class_1297>) type, w); }

    /**
     * The random phase lies in [0, 2π). The id registered in method_5693 is replaced with a fresh
     * UUID only when field_9236 is false.
     */
    public BeaconEntity(class_1937 w, double x, double y, double z) {
        this(TerminalMod.BEACON_ENTITY, w);
        method_5814(x, y, z);
        this.settleTimer = 80; // 4 sec to settle
        this.spawnCooldown = 20;
        this.bobPhase = w.field_9229.method_43058() * Math.PI * 2;
        if (!w.field_9236) {
            field_6011.method_12778(BEACON_ID, UUID.randomUUID().toString());
        }
    }

    @Override
    protected void method_5693() {
        // These defaults stand until the constructor, setBeaconId or method_5749 overwrites them.
        field_6011.method_12784(BEACON_ID, UUID.randomUUID().toString());
        field_6011.method_12784(LABEL, "");
    }

    @Override
    protected class_238 method_33332() {
        class_243 pos = this.method_19538();
        // Rotates the four local X/Z corners by the negated yaw and keeps their extremes, so the
        // axis-aligned box encloses the rotated one. At yaw 90, cos is 0 and sin is -1, so wx =
        // -lz and wz = lx, giving X -0.19..0.23 and Z -0.20..0.20.
        double yawRad = Math.toRadians(-this.method_36454());
        double cos = Math.cos(yawRad), sin = Math.sin(yawRad);
        // Starting from reversed extremes lets the first corner set both bounds.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        double[] xs = {L_MIN_X, L_MAX_X}, zs = {L_MIN_Z, L_MAX_Z};
        for (double lx : xs) for (double lz : zs) {
            double wx = lx * cos + lz * sin, wz = -lx * sin + lz * cos;
            if (wx < minX) minX = wx; if (wx > maxX) maxX = wx;
            if (wz < minZ) minZ = wz; if (wz > maxZ) maxZ = wz;
        }
        return new class_238(pos.field_1352+minX, pos.field_1351+L_MIN_Y, pos.field_1350+minZ, pos.field_1352+maxX, pos.field_1351+L_MAX_Y, pos.field_1350+maxZ);
    }

    @Override public class_4048 method_18377(class_4050 pose) { return class_4048.method_18385(0.46f, 1.05f); }
    @Override public float method_5871() { return 0.1f; }
    @Override public boolean method_5863() { return true; }
    @Override public boolean method_5732() { return true; }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_30948() { return false; }
    @Override public boolean method_5659() { return true; }
    @Override public boolean method_5753() { return true; }

    // ── Public API ──

    public UUID getBeaconId() {
        // Text that doesn't parse yields a new random UUID on each call instead of an exception.
        try { return UUID.fromString(field_6011.method_12789(BEACON_ID)); } catch (Exception e) { return UUID.randomUUID(); }
    }

    public void setBeaconId(UUID id) { field_6011.method_12778(BEACON_ID, id.toString()); }

    public String getLabel() { return field_6011.method_12789(LABEL); }
    public void setLabel(String label) { field_6011.method_12778(LABEL, label); }

    @Override
    public void method_5773() {
        super.method_5773();
        // On the client side only the phase advances; velocity, pushing and removal run only on
        // the server.
        if (this.method_37908().field_9236) {
            bobPhase += 0.05;
            return;
        }
        bobPhase += 0.05;

        if (settleTimer > 0) settleTimer--;
        if (spawnCooldown > 0) spawnCooldown--;

        class_243 vel = this.method_18798();

        // In this branch there is no gravity, only a bob of at most 0.004 per tick plus damping.
        // Otherwise the entity gains 0.04 downward, then loses 10% on every axis.
        if (this.method_5799() || this.method_5869()) {
            double bob = Math.sin(bobPhase) * 0.004;
            vel = vel.method_1031(0, bob, 0);
            double damp = settleTimer > 0 ? 0.95 : 0.92;
            vel = vel.method_18805(damp, 0.9, damp);
        } else {
            vel = vel.method_1031(0, -0.04, 0);
            vel = vel.method_18805(0.9, 0.9, 0.9);
        }

        // Each player whose box meets the entity box grown by 0.5, excluding those where
        // method_7325 is true, adds a push of length 0.12 away from themselves, with its vertical
        // part cut to 30%. Two players add two pushes, and each push raises settleTimer to at
        // least 60.
        if (spawnCooldown <= 0) {
            var nearby = this.method_37908().method_8390(class_1657.class,
                    this.method_5829().method_1014(0.5), p -> !p.method_7325());
            for (class_1657 player : nearby) {
                class_243 away = this.method_19538().method_1020(player.method_19538());
                // A squared distance under 0.01 means the centres are within 0.1, so a random
                // horizontal direction is used instead.
                if (away.method_1027() < 0.01) away = new class_243(this.field_5974.method_43058() - 0.5, 0, this.field_5974.method_43058() - 0.5);
                away = away.method_1029().method_1021(0.12);
                vel = vel.method_1031(away.field_1352, away.field_1351 * 0.3, away.field_1350);
                settleTimer = Math.max(settleTimer, 60);
            }
        }

        this.method_18799(vel);
        this.method_5784(class_1313.field_6308, this.method_18798());

        if (this.method_23318() < this.method_37908().method_31607() - 10) {
            this.method_31472();
        }
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Both refusals still report field_5812, as every other path in this method does.
        if (this.method_37908().field_9236) return class_1269.field_5812;
        if (spawnCooldown > 0) return class_1269.field_5812;

        class_1799 give = new class_1799(TerminalMod.BEACON_ITEM);
        // The item keeps the same id, so the beacon's identity survives being picked up; an empty
        // label is left out.
        class_2487 nbt = give.method_7948();
        nbt.method_25927("BeaconUUID", getBeaconId());
        String label = getLabel();
        if (label != null && !label.isEmpty()) nbt.method_10582("BeaconLabel", label);

        // The entity is removed and the sound played only if method_7394 accepted the stack;
        // otherwise the beacon stays.
        if (player.method_31548().method_7394(give)) {
            this.method_31472();
            player.method_5783(class_3417.field_15197, 0.6f, 1.0f);
        }
        return class_1269.field_5812;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Always returns false, so no damage applies. The packet fields are written as int, label
        // (empty when null) and UUID, and a reader must take them in that order.
        if (this.method_37908().field_9236) return false;
        if (source.method_5529() instanceof class_3222 player) {
            class_2540 buf = PacketByteBufs.create();
            buf.writeInt(this.method_5628());
            buf.method_10814(getLabel() != null ? getLabel() : "");
            buf.method_10797(getBeaconId());
            ServerPlayNetworking.send(player, TerminalMod.BEACON_RENAME_PACKET, buf);
        }
        return false;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.settleTimer = nbt.method_10550("Settle");
        this.bobPhase = nbt.method_10574("Bob");
        this.spawnCooldown = nbt.method_10550("SpawnCD");
        String label = nbt.method_10558("Label");
        // A label equal to "Маяк" is cleared to empty, just as an empty one is.
        field_6011.method_12778(LABEL, (!label.isEmpty() && !label.equals("Маяк")) ? label : "");
        // A save without BeaconUUID gets a new random id.
        field_6011.method_12778(BEACON_ID, (nbt.method_25928("BeaconUUID") ? nbt.method_25926("BeaconUUID") : UUID.randomUUID()).toString());
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // These keys must match the ones read in method_5749.
        nbt.method_10569("Settle", this.settleTimer);
        nbt.method_10549("Bob", this.bobPhase);
        nbt.method_10569("SpawnCD", this.spawnCooldown);
        nbt.method_10582("Label", getLabel());
        nbt.method_25927("BeaconUUID", getBeaconId());
    }
}
