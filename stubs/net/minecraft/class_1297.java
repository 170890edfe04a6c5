// Stand-in for Minecraft's Entity (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_5568 {
    private static final class_2940<Integer> AIR = class_2945.method_12791(class_1297.class, class_2943.field_13327);
    private static final class_2940<Boolean> NO_GRAVITY = class_2945.method_12791(class_1297.class, class_2943.field_13323);
    private static final class_8109 DAMAGE_SOURCES = new class_8109();
    private static final double EPS = 1.0E-7;

    protected final class_5819 field_5974 = class_5819.create();
    protected final class_2945 field_6011 = new class_2945();
    public int field_6012;
    public float field_5982;
    public float prevPitch;
    public double prevX, prevY, prevZ;
    private final class_1299<?> type;
    private final class_1937 world;
    private int id;
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.field_1353;
    private class_2338 blockPos = new class_2338(0, 0, 0);
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private class_238 boundingBox;
    private boolean onGround, touchingWater, submergedInWater, removed;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        field_6011.method_12784(AIR, method_5748());
        field_6011.method_12784(NO_GRAVITY, false);
        method_5693();
        method_5814(0.0, 0.0, 0.0);
    }

    protected abstract void method_5693();

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    // ── identity ──

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    @Override public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    @Override public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    /**
     * One static set of damage sources is shared by every entity here, where the game takes it
     * from the entity's world.
     */
    public class_8109 method_48923() { return DAMAGE_SOURCES; }

    // ── ticking ──

    public void method_5773() {
        baseTick();
    }

    /** Remembers last tick's position and rotation, ages the entity, follows its vehicle and updates the water state. */
    public void baseTick() {
        prevX = pos.field_1352;
        prevY = pos.field_1351;
        prevZ = pos.field_1350;
        field_5982 = yaw;
        prevPitch = pitch;
        field_6012++;
        if (vehicle != null) {
            if (vehicle.method_31481()) method_29239();
            else method_5814(vehicle.method_23317(), vehicle.method_23318() + vehicle.method_5621(), vehicle.method_23321());
        }
        updateWaterState();
    }

    // ── position, rotation, velocity, box ──

    public double method_23317() { return pos.field_1352; }
    public double method_23318() { return pos.field_1351; }
    public double method_23321() { return pos.field_1350; }
    public double method_23320() { return pos.field_1351 + getStandingEyeHeight(); }
    public class_243 method_19538() { return pos; }
    @Override public class_2338 method_24515() { return blockPos; }

    public void method_23327(double x, double y, double z) {
        pos = new class_243(x, y, z);
        blockPos = new class_2338(floor(x), floor(y), floor(z));
    }

    public void method_5814(double x, double y, double z) {
        method_23327(x, y, z);
        boundingBox = method_33332();
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    /**
     * A non-finite angle is dropped silently here; the game logs an error when it discards one.
     */
    public void method_36456(float yaw) { if (Float.isFinite(yaw)) this.yaw = yaw; }
    public void method_36457(float pitch) { if (Float.isFinite(pitch)) this.pitch = pitch; }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }

    public boolean method_24828() { return onGround; }

    public boolean hasNoGravity() { return field_6011.method_12789(NO_GRAVITY); }
    public void method_5875(boolean noGravity) { field_6011.method_12778(NO_GRAVITY, noGravity); }

    @Override public class_238 method_5829() { return boundingBox; }

    protected class_238 method_33332() {
        return method_18377(class_4050.field_18076).getBoxAt(method_23317(), method_23318(), method_23321());
    }

    public class_4048 method_18377(class_4050 pose) { return type.getDimensions(); }

    protected float getStandingEyeHeight() { return method_18377(class_4050.field_18076).height * 0.85f; }

    /** The look direction as a unit vector (yaw 0 faces +Z, pitch 90 faces down). */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** Adds the movement input, rotated by the yaw and scaled to {@code speed}, to the velocity. */
    public void method_5724(float speed, class_243 input) {
        double len2 = input.method_1027();
        if (len2 < EPS) return;
        class_243 v = (len2 > 1.0 ? input.method_1029() : input).method_1021(speed);
        double s = Math.sin(Math.toRadians(yaw)), c = Math.cos(Math.toRadians(yaw));
        velocity = velocity.method_1031(v.field_1352 * c - v.field_1350 * s, v.field_1351, v.field_1350 * c + v.field_1352 * s);
    }

    public double method_5707(class_243 p) {
        return pos.method_1020(p).method_1027();
    }

    public float method_5739(class_1297 other) {
        return (float) pos.method_1022(other.pos);
    }

    public boolean method_5787() {
        return !world.field_9236;
    }

    // ── movement with block collisions ──

    /** Moves by {@code movement}, stopped by the collision shapes of the world's blocks, as the game does. */
    public void method_5784(class_1313 type, class_243 movement) {
        // No step-up is tried, unlike the game, where an entity blocked sideways can climb as high
        // as its step height; fall distance is not tracked either.
        class_243 moved = adjustMovementForCollisions(movement);
        if (moved.method_1027() > EPS) method_5814(pos.field_1352 + moved.field_1352, pos.field_1351 + moved.field_1351, pos.field_1350 + moved.field_1350);
        boolean hitX = Math.abs(movement.field_1352 - moved.field_1352) > 1.0E-5, hitZ = Math.abs(movement.field_1350 - moved.field_1350) > 1.0E-5;
        boolean hitY = movement.field_1351 != moved.field_1351;
        onGround = hitY && movement.field_1351 < 0.0;
        if (hitX || hitY || hitZ) {
            velocity = new class_243(hitX ? 0.0 : velocity.field_1352, hitY ? 0.0 : velocity.field_1351, hitZ ? 0.0 : velocity.field_1350);
        }
        class_238 b = boundingBox;
        // Only this entity's hook sees the touched block states; the game also calls each block
        // state's own entity-collision handling here.
        for (int x = floor(b.minX + EPS); x <= floor(b.maxX - EPS); x++)
            for (int y = floor(b.minY + EPS); y <= floor(b.maxY - EPS); y++)
                for (int z = floor(b.minZ + EPS); z <= floor(b.maxZ - EPS); z++)
                    method_5622(world.method_8320(new class_2338(x, y, z)));
    }

    protected void method_5622(class_2680 state) {
    }

    private class_243 adjustMovementForCollisions(class_243 m) {
        if (m.method_1027() == 0.0) return m;
        class_238 b = boundingBox;
        double[] e = {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ};
        // Only block shapes are gathered; the game also collides with the world border and with
        // entities that act as solid, such as boats.
        List<double[]> shapes = collisionBoxes(e, m);
        if (shapes.isEmpty()) return m;
        double[] d = {m.field_1352, m.field_1351, m.field_1350};
        boolean zFirst = Math.abs(d[0]) < Math.abs(d[2]);
        for (int axis : zFirst ? new int[] {1, 2, 0} : new int[] {1, 0, 2}) {
            if (d[axis] == 0.0) continue;
            d[axis] = clip(shapes, e, axis, d[axis]);
            e[axis] += d[axis];
            e[axis + 3] += d[axis];
        }
        return new class_243(d[0], d[1], d[2]);
    }

    private List<double[]> collisionBoxes(double[] e, class_243 m) {
        List<double[]> list = new ArrayList<>();
        double[] d = {m.field_1352, m.field_1351, m.field_1350};
        int[] lo = new int[3], hi = new int[3];
        for (int a = 0; a < 3; a++) {
            lo[a] = floor(Math.min(e[a], e[a] + d[a]) - EPS) - (a == 1 ? 1 : 0);
            hi[a] = floor(Math.max(e[a + 3], e[a + 3] + d[a]) + EPS);
        }
        class_3726 ctx = class_3726.of(this);
        for (int x = lo[0]; x <= hi[0]; x++)
            for (int y = lo[1]; y <= hi[1]; y++)
                for (int z = lo[2]; z <= hi[2]; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(p);
                    if (state.method_26215()) continue;
                    for (class_238 s : state.method_26194(world, p, ctx).getBoundingBoxes())
                        list.add(new double[] {s.minX + x, s.minY + y, s.minZ + z, s.maxX + x, s.maxY + y, s.maxZ + z});
                }
        return list;
    }

    /** How far the box {@code e} can move along {@code axis} (at most {@code d}) before touching one of the boxes. */
    private static double clip(List<double[]> shapes, double[] e, int axis, double d) {
        for (double[] c : shapes) {
            boolean overlaps = true;
            for (int o = 0; o < 3; o++)
                if (o != axis && (c[o + 3] <= e[o] + EPS || c[o] >= e[o + 3] - EPS)) overlaps = false;
            if (!overlaps) continue;
            if (d > 0.0 && c[axis] >= e[axis + 3] - EPS) d = Math.min(d, c[axis] - e[axis + 3]);
            else if (d < 0.0 && c[axis + 3] <= e[axis] + EPS) d = Math.max(d, c[axis + 3] - e[axis]);
        }
        return Math.abs(d) < EPS ? 0.0 : d;
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    // ── water and air ──

    private void updateWaterState() {
        class_238 b = boundingBox;
        // Water only sets these flags here; the game also pushes entities along the flow of the
        // water they touch.
        touchingWater = false;
        for (int x = floor(b.minX + 0.001); x <= floor(b.maxX - 0.001) && !touchingWater; x++)
            for (int y = floor(b.minY + 0.001); y <= floor(b.maxY - 0.001) && !touchingWater; y++)
                for (int z = floor(b.minZ + 0.001); z <= floor(b.maxZ - 0.001) && !touchingWater; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    touchingWater = isWater(p) && y + waterHeight(p) >= b.minY + 0.001;
                }
        double eye = method_23320() - 0.11111111;
        class_2338 p = new class_2338(floor(method_23317()), floor(eye), floor(method_23321()));
        submergedInWater = isWater(p) && eye < p.method_10264() + waterHeight(p);
    }

    private boolean isWater(class_2338 p) {
        return world.method_8316(p).method_15772() == class_3612.field_15910;
    }

    /** A water block is full when water is above it, else 8/9 high, as still water is. */
    private float waterHeight(class_2338 p) {
        // The game reads the height from each fluid state's level, so lower flowing water is
        // shorter there than this.
        return isWater(p.method_10084()) ? 1.0f : 8.0f / 9.0f;
    }

    public boolean method_5799() { return touchingWater; }
    public boolean method_5869() { return submergedInWater; }

    public int method_5669() { return field_6011.method_12789(AIR); }
    public void method_5855(int air) { field_6011.method_12778(AIR, air); }
    public int method_5748() { return 300; }

    // ── life ──

    public boolean method_5805() { return !removed; }
    public boolean method_31481() { return removed; }

    public void method_31472() {
        removed = true;
        method_29239();
        for (class_1297 p : new ArrayList<>(passengers)) p.method_29239();
    }

    public void method_5768() { method_31472(); }

    public boolean method_5643(class_1282 source, float amount) { return false; }

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    /** Called for each entity a player's box touches while the player moves (ItemEntity is picked up this way). */
    public void method_5694(class_1657 player) {
    }

    public boolean method_5732() { return true; }
    public boolean method_5863() { return false; }
    public boolean method_5810() { return false; }
    public boolean method_30948() { return false; }
    public boolean method_5659() { return false; }
    public boolean method_5753() { return false; }
    public boolean method_7325() { return false; }
    public float method_5871() { return 0.0f; }

    // ── equipment (none for plain entities) ──

    public Iterable<class_1799> method_5661() { return Collections.emptyList(); }
    public Iterable<class_1799> method_5877() { return Collections.emptyList(); }
    public void method_5673(class_1304 slot, class_1799 stack) { }

    // ── riding ──

    public class_1297 method_5854() { return vehicle; }
    public boolean method_5782() { return !passengers.isEmpty(); }
    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }
    public double method_5621() { return method_18377(class_4050.field_18076).height * 0.75; }

    public boolean startRiding(class_1297 entity) {
        // Fails while already riding; the game's startRiding first dismounts the current vehicle
        // and also asks the vehicle whether it accepts passengers.
        if (vehicle != null || entity == this) return false;
        vehicle = entity;
        entity.passengers.add(this);
        return true;
    }

    public void method_29239() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ── sound and drops ──

    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Plays even when the entity is silent; the game skips the sound for a silent entity.
        world.method_43128(null, method_23317(), method_23318(), method_23321(), sound, getSoundCategory(), volume, pitch);
    }

    public class_3419 getSoundCategory() { return class_3419.field_15254; }

    public class_1542 method_5870(class_1935 item, int yOffset) {
        if (world.field_9236) return null;
        class_1542 drop = new class_1542(world, method_23317(), method_23318() + yOffset, method_23321(), new class_1799(item));
        drop.method_6982(10);
        world.method_8649(drop);
        return drop;
    }

    // ── NBT ──

    public class_2487 writeNbt(class_2487 nbt) {
        nbt.method_10582("id", class_1299.method_5890(type).toString());
        nbt.method_25927("UUID", uuid);
        // Position and motion go under separate double keys here, not the game's "Pos" and
        // "Motion" lists, nor "Rotation" for yaw and pitch.
        nbt.method_10549("X", method_23317());
        nbt.method_10549("Y", method_23318());
        nbt.method_10549("Z", method_23321());
        nbt.method_10549("MotionX", velocity.field_1352);
        nbt.method_10549("MotionY", velocity.field_1351);
        nbt.method_10549("MotionZ", velocity.field_1350);
        nbt.method_10548("Yaw", yaw);
        nbt.method_10548("Pitch", pitch);
        nbt.method_10569("Air", method_5669());
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("NoGravity", hasNoGravity());
        method_5652(nbt);
        return nbt;
    }

    public void readNbt(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        method_5814(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"));
        method_18800(nbt.method_10574("MotionX"), nbt.method_10574("MotionY"), nbt.method_10574("MotionZ"));
        method_36456(nbt.method_10583("Yaw"));
        method_36457(nbt.method_10583("Pitch"));
        method_5855(nbt.method_10550("Air"));
        onGround = nbt.method_10577("OnGround");
        method_5875(nbt.method_10577("NoGravity"));
        method_5749(nbt);
    }

    // ── client mirror ──

    /** Makes this (client) copy match {@code server}: identity, position, rotation, velocity, state and tracked data. */
    public void mirrorFrom(class_1297 server) {
        uuid = server.uuid;
        method_5814(server.method_23317(), server.method_23318(), server.method_23321());
        prevX = server.prevX;
        prevY = server.prevY;
        prevZ = server.prevZ;
        velocity = server.velocity;
        yaw = server.yaw;
        pitch = server.pitch;
        field_5982 = server.field_5982;
        prevPitch = server.prevPitch;
        field_6012 = server.field_6012;
        onGround = server.onGround;
        touchingWater = server.touchingWater;
        submergedInWater = server.submergedInWater;
        field_6011.copyFrom(server.field_6011);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + pos + "]";
    }
}
