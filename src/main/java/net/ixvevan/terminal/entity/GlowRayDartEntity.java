/*
 * Implements a swimming mob that keeps to a horizontal ring between radii ZONE2_INNER and
 * ZONE2_OUTER around x = z = 0 and runs its logic only on the server. method_5773 runs each tick
 * in this order: cooldowns, steering while fleeing, a vertical clamp above a cached floor, the
 * orphan countdown, flight from nearby players, pulling the fish back into the ring, and stuck
 * detection. BabyFollowGoal, HuntGoal and AdultSwimGoal choose targets and store their state in
 * the entity's public fields, which FishMoveControl turns into smoothed velocity with obstacle
 * avoidance. A positive fleeTimer makes every goal stand aside. The synced baby flag sets health,
 * goal choice, animation and drops, and it is saved to NBT together with the parent UUID.
 */
package net.ixvevan.terminal.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1335;
import net.minecraft.class_1352;
import net.minecraft.class_1408;
import net.minecraft.class_1412;
import net.minecraft.class_1474;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GlowRayDartEntity extends class_1308 implements GeoEntity {

    /**
     * Ring radii, measured horizontally from the origin. method_5773 steers the fish back when it
     * is outside the ring. startFlee and randomZone2Target place their targets inside the ring
     * with margins of 20 to 30.
     */
    public static final double ZONE2_INNER = 300.0;
    public static final double ZONE2_OUTER = 600.0;

    /**
     * Synced baby flag. method_5693 registers it as false, method_6109 reads it, and method_7217
     * and NBT loading write it.
     */
    private static final class_2940<Boolean> BABY =
            class_2945.method_12791(GlowRayDartEntity.class, class_2943.field_13323);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * UUID of the entity this baby follows. It is resolved only through getParent, and only on a
     * server world.
     */
    private UUID parentUuid;
    /**
     * Offset around a moving parent. BabyFollowGoal draws a new one when offsetTimer runs out,
     * which happens every 100 to 199 ticks.
     */
    public class_243 sphereOffset = null;
    public int offsetTimer = 0;
    /**
     * Ticks left to rest. While it is positive, the goals damp velocity, isParentMoving treats
     * this fish as still when it is a parent, and the animation shows idle. Fleeing, hunting and
     * leaving a night spot reset it to 0.
     */
    public int restTimer = 0;
    /**
     * Last target set by any goal. Stuck detection clears it after 50 slow ticks so that the goals
     * pick a new one.
     */
    public class_243 swimTarget = null;

    /**
     * prey is set by HuntGoal.method_6264 and cleared when the goal stops or makes a catch.
     * HuntGoal cannot start while huntCooldown is positive.
     */
    public class_1474 prey = null;
    public int huntCooldown = 0;

    /**
     * Resting point used while method_23886 holds. nightIsMushroom selects the arrival radius, and
     * nightSearchTimer counts down to the next search, which runs every 160 ticks.
     */
    public class_243 nightSpot = null;
    public boolean nightIsMushroom = false;
    public int nightSearchTimer = 0;

    /**
     * Point a baby drifts to while its parent is still. It is drawn again when hoverTimer expires
     * or the point is reached.
     */
    public class_243 hoverTarget = null;
    public int hoverTimer = 0;

    /**
     * Floor height under the fish from findFloor, refreshed every 100 ticks. A negative value
     * means it has not been computed yet.
     */
    private double cachedFloor = -1.0;

    /**
     * Flee state. fleeTarget is reached at speed 3.0 when fleeFast is set and 1.8 otherwise. While
     * fleeCooldown is positive the fish is not scared again by players.
     */
    public class_243 fleeTarget = null;
    public int fleeTimer = 0;
    public int fleeCooldown = 0;
    public boolean fleeFast = true;
    /**
     * Speed for the current daytime cruise, drawn in the range 0.6 to 1.0 each time AdultSwimGoal
     * picks a new ring target.
     */
    public double cruiseSpeed = 0.8;

    /**
     * A value of -1 means the fish is not orphaned. The timer is set once when a baby's parent
     * cannot be resolved, and reaching 0 kills the fish. Shown code never resets it to -1, even if
     * the parent resolves again later.
     */
    public int orphanTimer = -1;
    public int orphanScatterTimer = 0;
    public class_243 scatterDir = null;
    /**
     * Set just before the loneliness kill so that method_16077 drops nothing.
     */
    private boolean lonelinessDeath = false;

    /**
     * Counts consecutive near-motionless ticks while a swimTarget is set.
     */
    private int stuckTimer = 0;

    /**
     * Installs FishMoveControl so that the target requests made by the goals and by method_5773
     * are turned into velocity by FishMoveControl.method_6240.
     */
    public GlowRayDartEntity(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
        this.field_6207 = new FishMoveControl(this);
        this.field_6189 = method_5965(world);
    }

    /**
     * Returns a class_1412 whose method_6360 does nothing. The fish is steered by direct
     * move-control targets rather than by this navigation.
     */
    @Override
    protected class_1408 method_5965(class_1937 world) {
        return new class_1412(this, world) {
            @Override public void method_6360() {}
        };
    }

    /**
     * The value 15 matches the adult value that applyHealthForAge writes to the same attribute.
     * FishMoveControl multiplies 0.12 by the requested speed, so a flee request of 3.0 gives 0.36
     * per tick before smoothing.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 15.0)
                .method_26868(class_5134.field_23719, 0.12)
                .method_26868(class_5134.field_23717, 96.0)
                .method_26868(class_5134.field_23718, 1.0);
    }

    /**
     * Babies run BabyFollowGoal and adults run AdultSwimGoal, because their method_6264 checks
     * exclude each other. HuntGoal only accepts adults and has the higher priority, so it takes
     * over from AdultSwimGoal while chasing. All three goals claim the same control flag.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new BabyFollowGoal(this));
        this.field_6201.method_6277(1, new HuntGoal(this));
        this.field_6201.method_6277(2, new AdultSwimGoal(this));
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(BABY, false);
    }

    @Override
    public boolean method_6109() { return this.field_6011.method_12789(BABY); }

    /**
     * Setting the age also re-applies health, which refills the fish to its new maximum.
     */
    public void method_7217(boolean baby) {
        this.field_6011.method_12778(BABY, baby);
        applyHealthForAge();
    }

    /**
     * Sets the attribute's base to 5 for babies or 15 for adults, then sets current health to
     * method_6063. Because NBT loading calls this after super.method_5749, a loaded fish always
     * comes back at full health.
     */
    private void applyHealthForAge() {
        var instance = this.method_5996(class_5134.field_23716);
        if (instance != null) {
            instance.method_6192(method_6109() ? 5.0 : 15.0);
            this.method_6033(this.method_6063());
        }
    }

    public void setParentUuid(UUID uuid) { this.parentUuid = uuid; }
    public UUID getParentUuid() { return parentUuid; }

    /**
     * Returns null on the client, for an unknown UUID, and for an entity that is not class_1309 or
     * fails method_5805. A dead parent therefore counts as missing, which starts the orphan
     * countdown for babies.
     */
    public class_1309 getParent() {
        if (parentUuid == null) return null;
        if (this.method_37908() instanceof class_3218 serverWorld) {
            class_1297 e = serverWorld.method_14190(parentUuid);
            return (e instanceof class_1309 && e.method_5805())
                    ? (class_1309) e : null;
        }
        return null;
    }

    /**
     * The threshold 0.0009 is a squared speed, which equals 0.03 per tick. A parent of this type
     * that is resting counts as still even while it drifts.
     */
    public boolean isParentMoving() {
        class_1309 parent = getParent();
        if (parent == null) return false;
        if (parent instanceof GlowRayDartEntity parentFish && parentFish.restTimer > 0) return false;
        return parent.method_18798().method_1027() > 0.0009;
    }

    /**
     * Returns false unless method_23886 holds. A baby reports its parent's resting state and an
     * adult reports its own. method_5773 uses this to skip flight from players.
     */
    @Override
    public boolean method_6113() {
        if (!this.method_37908().method_23886()) return false;
        if (this.method_6109()) {
            class_1309 parent = getParent();
            return parent instanceof GlowRayDartEntity parentFish && parentFish.isSleepingAtNight();
        }
        return isSleepingAtNight();
    }

    /**
     * The fish counts as resting while restTimer is positive or when it is within 3 of nightSpot,
     * since 9 is the squared distance.
     */
    private boolean isSleepingAtNight() {
        return restTimer > 0 || (nightSpot != null && this.method_5707(nightSpot) < 9.0);
    }


    /**
     * Flattens the escape direction by scaling its vertical part by 0.25, then travels 18 to 26
     * when fast or 10 to 16 when slow. Example: a fish at (400, 1950, 0) fleeing from (395, 1950,
     * 0) gets the direction (1, 0, 0); a distance of 20 gives (420, 1950, 0), which is inside the
     * ring and kept. The method clears rest, swimTarget and prey so that the goals start fresh
     * after the flight.
     */
    public void startFlee(class_243 from, boolean fast) {
        class_243 away = this.method_19538().method_1020(from);
        // When the source is on top of the fish, a random horizontal direction is used instead.
        if (away.method_1027() < 0.01) {
            away = new class_243(this.field_5974.method_43058() - 0.5, 0, this.field_5974.method_43058() - 0.5);
        }
        away = new class_243(away.field_1352, away.field_1351 * 0.25, away.field_1350).method_1029();
        double dist = fast ? 18.0 + this.field_5974.method_43058() * 8.0
                : 10.0 + this.field_5974.method_43058() * 6.0;
        class_243 target = this.method_19538().method_1019(away.method_1021(dist));

        double r = Math.hypot(target.field_1352, target.field_1350);
        // Targets beyond radius 580 are scaled back to radius 570, and targets inside 320 are
        // pushed out to 330. Example: a target at radius 590 becomes radius 570. The check r >
        // 0.01 avoids dividing by almost zero.
        if (r > ZONE2_OUTER - 20.0 && r > 0.01) {
            double k = (ZONE2_OUTER - 30.0) / r;
            target = new class_243(target.field_1352 * k, target.field_1351, target.field_1350 * k);
        } else if (r < ZONE2_INNER + 20.0 && r > 0.01) {
            double k = (ZONE2_INNER + 30.0) / r;
            target = new class_243(target.field_1352 * k, target.field_1351, target.field_1350 * k);
        }
        // Height is limited to 4 above or below the current Y, is kept at least 2 above the cached
        // floor (or at 1890 when no floor is cached yet), and is capped at 1994.
        double minY = cachedFloor > 0 ? cachedFloor + 2.0 : 1890.0;
        double y = class_3532.method_15350(target.field_1351, Math.max(minY, this.method_23318() - 4),
                Math.min(1994, this.method_23318() + 4));
        fleeTarget = new class_243(target.field_1352, y, target.field_1350);
        // Flight lasts 60 to 79 ticks when fast and 30 to 44 ticks when slow.
        fleeTimer = fast ? 60 + this.field_5974.method_43048(20) : 30 + this.field_5974.method_43048(15);
        fleeFast = fast;
        restTimer = 0;
        swimTarget = null;
        prey = null;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        boolean result = super.method_5643(source, amount);
        // Only accepted damage on the server to a fish that is still alive triggers a slow flight.
        // It flees from the attacker's position, or from a random point within 0.5 when there is
        // no attacker, which gives a random direction.
        if (result && !this.method_37908().field_9236 && this.method_5805()) {
            class_243 from = (source.method_5529() != null)
                    ? source.method_5529().method_19538()
                    : this.method_19538().method_1031(this.field_5974.method_43058() - 0.5, 0,
                            this.field_5974.method_43058() - 0.5);
            startFlee(from, false);
        }
        return result;
    }

    /**
     * Casts a vertical ray at (x, z) from Y 1994 down to 1860. It returns the Y of the hit when
     * the ray meets a block and 1940 otherwise.
     */
    public double findFloor(double x, double z) {
        class_243 start = new class_243(x, 1994, z);
        class_243 end = new class_243(x, 1860, z);
        class_3959 ctx = new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this);
        class_239 hit = this.method_37908().method_17742(ctx);
        return hit.method_17783() == class_239.class_240.field_1332 ? hit.method_17784().field_1351 : 1940.0;
    }

    /**
     * Samples every second column in a square of side 2r around the fish and scans each column
     * downward in steps of 2, from min(current Y, floor + 34) to floor - 4. The first match in a
     * column is kept, and the nearest match wins by squared distance to the block center. Only
     * blocks at even offsets are checked. Radius 32 gives 1089 columns of up to 20 reads each.
     */
    public class_2338 findNearbySourMushroom(double radius) {
        class_2338 best = null;
        double bestD = Double.MAX_VALUE;
        int r = (int) radius;
        double floorEst = cachedFloor > 0 ? cachedFloor : findFloor(this.method_23317(), this.method_23321());
        int topY = (int) Math.min(this.method_23318(), floorEst + 34);
        int botY = (int) (floorEst - 4);
        int cx = this.method_24515().method_10263();
        int cz = this.method_24515().method_10260();
        for (int dx = -r; dx <= r; dx += 2) {
            for (int dz = -r; dz <= r; dz += 2) {
                int y = topY;
                while (y >= botY) {
                    class_2338 p = new class_2338(cx + dx, y, cz + dz);
                    if (this.method_37908().method_8320(p).method_27852(TerminalMod.SOUR_MUSHROOM_BLOCK)) {
                        double d = this.method_5707(p.method_46558());
                        if (d < bestD) { bestD = d; best = p; }
                        break;
                    }
                    y -= 2;
                }
            }
        }
        return best;
    }


    /**
     * Returns the distance from the origin to the closest point of the segment. Example: for (400,
     * 0) to (-400, 0), t = 0.5 and the result is 0 because the path crosses the central hole.
     */
    private static double minRadiusOnSegment(double x0, double z0, double x1, double z1) {
        double dx = x1 - x0, dz = z1 - z0;
        double len2 = dx * dx + dz * dz;
        if (len2 < 1.0e-8) return Math.hypot(x0, z0);
        double t = -(x0 * dx + z0 * dz) / len2;
        t = class_3532.method_15350(t, 0.0, 1.0);
        return Math.hypot(x0 + dx * t, z0 + dz * t);
    }

    /**
     * Draws up to 6 candidates with radius from 320 up to 580 at a random angle. It accepts the
     * first one whose straight path from the fish stays more than 305 from the origin, and takes
     * the sixth regardless. Height is drawn from 1960 to 1982, raised to at least the floor + 2,
     * and clamped to 1890 to 1992.
     */
    public class_243 randomZone2Target() {
        double cx = this.method_23317(), cz = this.method_23321();
        double x = cx, z = cz;
        for (int i = 0; i < 6; i++) {
            double angle = this.field_5974.method_43058() * Math.PI * 2.0;
            double radius = ZONE2_INNER + 20 + this.field_5974.method_43058() * (ZONE2_OUTER - ZONE2_INNER - 40);
            x = Math.cos(angle) * radius;
            z = Math.sin(angle) * radius;
            if (minRadiusOnSegment(cx, cz, x, z) > ZONE2_INNER + 5 || i == 5) break;
        }
        double floor = findFloor(x, z);
        double y = 1960.0 + this.field_5974.method_43058() * 22.0;
        y = Math.max(y, floor + 2.0);
        y = class_3532.method_15350(y, 1890.0, 1992.0);
        return new class_243(x, y, z);
    }

    /**
     * phi = acos(2u - 1) spreads directions evenly over a sphere. The vertical part is scaled by
     * 0.6, so offsets lie on a flattened ellipsoid.
     */
    private class_243 randomSphereOffset(double radius) {
        double theta = this.field_5974.method_43058() * Math.PI * 2;
        double phi = Math.acos(2 * this.field_5974.method_43058() - 1);
        return new class_243(
                Math.sin(phi) * Math.cos(theta) * radius,
                Math.cos(phi) * radius * 0.6,
                Math.sin(phi) * Math.sin(theta) * radius
        );
    }


    @Override
    public void method_5773() {
        super.method_5773();
        // Everything after this line runs on the server only.
        if (this.method_37908().field_9236) return;

        if (huntCooldown > 0) huntCooldown--;
        if (fleeCooldown > 0) fleeCooldown--;
        // When the flight ends, the cooldown is 40 to 99 ticks after a fast flight and 120 to 239
        // ticks after a slow one.
        if (fleeTimer > 0) {
            fleeTimer--;
            if (fleeTimer == 0) {
                // После бегства — пауза, прежде чем снова испугаться
                fleeCooldown = fleeFast ? 40 + this.field_5974.method_43048(60) : 120 + this.field_5974.method_43048(120);
            }
        }

        // Убегает/уплывает: движение прямо в fleeTarget, игнорируя nav/цели
        if (fleeTimer > 0 && fleeTarget != null) {
            // The flight request is renewed every tick. The goals return early while fleeTimer is
            // positive, so they do not overwrite it.
            double sp = fleeFast ? 3.0 : 1.8;
            this.method_5962().method_6239(fleeTarget.field_1352, fleeTarget.field_1351, fleeTarget.field_1350, sp);
        }

        // When the fish is outside floor + 1 to 1998, its vertical velocity is replaced by 20% of
        // the gap. Example: with the floor at 1900 and the fish at Y 1899, minY is 1901 and the
        // vertical velocity becomes 0.4.
        if (this.field_6012 % 100 == 0 || cachedFloor < 0) {
            cachedFloor = findFloor(this.method_23317(), this.method_23321());
        }
        double minY = cachedFloor + 1.0;
        double maxY = 1998.0;
        if (this.method_23318() < minY || this.method_23318() > maxY) {
            double cy = class_3532.method_15350(this.method_23318(), minY, maxY);
            this.method_18800(this.method_18798().field_1352, (cy - this.method_23318()) * 0.2,
                    this.method_18798().field_1350);
        }

        // A baby with a recorded parent that cannot be resolved gets a lifespan of 600 to 2999
        // ticks and 60 to 99 ticks of scattering along a random unit direction. The orphanTimer <
        // 0 check starts this only once.
        if (method_6109() && parentUuid != null && getParent() == null && orphanTimer < 0) {
            orphanTimer = 600 + this.field_5974.method_43048(2400);
            scatterDir = randomSphereOffset(1.0).method_1029();
            orphanScatterTimer = 60 + this.field_5974.method_43048(40);
        }
        if (orphanTimer > 0) {
            orphanTimer--;
            // The method returns right after the kill so that no further steering runs on a fish
            // that has been removed.
            if (orphanTimer == 0) {
                lonelinessDeath = true;
                this.method_5768();
                return;
            }
        }

        // Players within 6 of a baby or 8 of an adult trigger a fast flight, but only when the
        // fish is not fleeing, not on cooldown and not resting per method_6113.
        if (fleeTimer <= 0 && fleeCooldown <= 0 && !method_6113()) {
            class_1657 near =
                    this.method_37908().method_8604(this.method_23317(), this.method_23318(), this.method_23321(),
                            method_6109() ? 6.0 : 8.0, null);
            if (near != null) startFlee(near.method_19538(), true);
        }

        double r = Math.hypot(this.method_23317(), this.method_23321());
        // Outside radius 600 the fish is sent toward radius 540 on the same bearing at speed 1.2.
        // Example: (700, y, 0) gives the target (540, y, 0). This request comes after the flight
        // request, so it even applies while fleeing. The inner correction aims for radius 360 and
        // is skipped while fleeing.
        if (r > ZONE2_OUTER) {
            double k = (ZONE2_OUTER - 60) / r;
            this.method_5962().method_6239(this.method_23317() * k, this.method_23318(), this.method_23321() * k, 1.2);
            restTimer = 0;
            swimTarget = null;
        } else if (r < ZONE2_INNER && r > 0.01 && fleeTimer <= 0) {
            double k = (ZONE2_INNER + 60) / r;
            this.method_5962().method_6239(this.method_23317() * k, this.method_23318(), this.method_23321() * k, 1.0);
            swimTarget = null;
        }

        // A goal target is set, the fish is not fleeing and the squared speed is under 0.0009.
        // After more than 50 such ticks in a row, the target is dropped and a 0.06 upward push is
        // added so that a new goal target is chosen.
        if (swimTarget != null && fleeTimer <= 0 && this.method_18798().method_1027() < 0.0009) {
            if (++stuckTimer > 50) {
                stuckTimer = 0;
                swimTarget = null;
                this.method_18799(this.method_18798().method_1031(0, 0.06, 0));
            }
        } else {
            stuckTimer = 0;
        }
    }

    @Override public boolean method_6094() { return true; }

    @Override
    protected void method_16077(class_1282 source, boolean causedByPlayer) {
        // A loneliness death skips the default drops as well as the item.
        if (lonelinessDeath) return;
        super.method_16077(source, causedByPlayer);
        this.method_5870(method_6109() ? TerminalMod.BABY_GLOW_RAY_DART_ITEM
                : TerminalMod.GLOW_RAY_DART_ITEM, 1);
    }


    /**
     * Steers straight toward the requested point. Every second call it probes 2.5 ahead for
     * field_10382, and when that fails it adds a sideways or upward bias. The method smooths
     * velocity toward the desired vector and limits how fast the fish can turn.
     */
    static class FishMoveControl extends class_1335 {
        private final GlowRayDartEntity fish;
        /**
         * Avoidance offset added to the heading. It is set to length 0.8 on an obstacle and halved
         * on each clear probe, so avoidance ends after two clear probes as the length goes 0.8,
         * 0.4, 0.2 against a threshold of 0.3.
         */
        private class_243 avoidBias = class_243.field_1353;
        private int biasTimer = 0;

        public FishMoveControl(GlowRayDartEntity fish) {
            super(fish);
            this.fish = fish;
        }

        @Override
        public void method_6240() {
            // With no active move request the fish coasts, keeping 85% of its velocity each tick.
            if (this.field_6374 != class_1335.class_1336.field_6378) {
                fish.method_18799(fish.method_18798().method_1021(0.85));
                return;
            }
            class_243 toTarget = new class_243(
                    this.field_6370 - fish.method_23317(),
                    this.field_6369 - fish.method_23318(),
                    this.field_6367 - fish.method_23321());
            double dist = toTarget.method_1033();
            // Within 0.4 of the target the fish brakes to 70% of its velocity instead of steering,
            // which stops it circling the point.
            if (dist < 0.4) {
                fish.method_18799(fish.method_18798().method_1021(0.7));
                return;
            }
            class_243 dir = toTarget.method_1029();

            // When the block ahead fails the check, the candidates are tried in order: tilted up,
            // right, left, up and to the side, then straight up. The first candidate whose point
            // 2.5 along it passes is used, and straight up is the fallback.
            if (--biasTimer <= 0) {
                biasTimer = 2;
                class_1937 w = fish.method_37908();
                class_243 ahead = fish.method_19538().method_1019(dir.method_1021(2.5));
                if (!w.method_8320(class_2338.method_49638(ahead)).method_27852(class_2246.field_10382)) {
                    // The side vector is the horizontal perpendicular of dir, with +x used when
                    // dir is nearly vertical.
                    class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352);
                    if (side.method_1027() < 0.01) side = new class_243(1, 0, 0);
                    side = side.method_1029();
                    class_243[] candidates = {
                            dir.method_1031(0, 0.9, 0),
                            dir.method_1019(side),
                            dir.method_1019(side.method_1021(-1)),
                            dir.method_1031(0, 0.5, 0).method_1019(side.method_1021(0.6)),
                            new class_243(0, 1, 0)
                    };
                    class_243 chosen = null;
                    for (class_243 candidate : candidates) {
                        class_243 candidateDir = candidate.method_1029();
                        class_243 probe = fish.method_19538().method_1019(candidateDir.method_1021(2.5));
                        if (w.method_8320(class_2338.method_49638(probe)).method_27852(class_2246.field_10382)) {
                            chosen = candidateDir;
                            break;
                        }
                    }
                    avoidBias = (chosen != null ? chosen : new class_243(0, 1, 0)).method_1021(0.8);
                } else {
                    avoidBias = avoidBias.method_1021(0.5);
                }
            }

            boolean avoiding = avoidBias.method_1027() > 0.09;
            dir = dir.method_1019(avoidBias).method_1029();

            // Example: a request of 2.0 times 0.12 gives 0.24; while avoiding this drops to 0.168,
            // and at 1.25 from the target it is halved to 0.084. The slowdown near the target is
            // linear inside 2.5.
            double sp = this.field_6372 * fish.method_26825(class_5134.field_23719);
            if (avoiding) sp *= 0.7;
            if (dist < 2.5) sp *= (dist / 2.5);
            class_243 desired = dir.method_1021(sp);
            // Velocity moves 50% of the way toward the desired vector per tick while fleeing and
            // 25% otherwise.
            double lerpK = fish.fleeTimer > 0 ? 0.5 : 0.25;
            class_243 vel = fish.method_18798().method_35590(desired, lerpK);
            fish.method_18799(vel);

            // Yaw and pitch come from the blended direction. The step is limited to 6 degrees per
            // call, or 10 while fleeing, and the new yaw is copied into field_6283 and field_6241.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
            float targetPitch = (float) Math.toDegrees(
                    Math.atan2(-dir.field_1351, Math.hypot(dir.field_1352, dir.field_1350)));
            float turn = fish.fleeTimer > 0 ? 10.0f : 6.0f;
            fish.method_36456(rotlerp(fish.method_36454(), targetYaw, turn));
            fish.field_6283 = fish.method_36454();
            fish.field_6241 = fish.method_36454();
            fish.method_36457(rotlerp(fish.method_36455(), targetPitch, turn));
        }

        /**
         * Normalizes the difference with method_15393 and clamps the step to plus or minus max.
         * Example: from 10 to 40 with max 6 gives 16.
         */
        private float rotlerp(float from, float to, float max) {
            float diff = class_3532.method_15393(to - from);
            return from + class_3532.method_15363(diff, -max, max);
        }
    }


    /**
     * Modes are checked in this order: do nothing while fleeing; scatter and then wander when
     * orphaned; wander when no parent resolves; follow a moving parent; gather near and hover by a
     * still parent.
     */
    static class BabyFollowGoal extends class_1352 {
        private final GlowRayDartEntity fish;
        BabyFollowGoal(GlowRayDartEntity fish) {
            this.fish = fish;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override public boolean method_6264() { return fish.method_6109(); }

        @Override
        public void method_6268() {
            if (fish.fleeTimer > 0) return;
            // The scatter target lies 6 ahead along scatterDir and moves with the fish, so the
            // fish keeps going straight. Afterwards it wanders at speed 0.4, picking a new ring
            // target when the target is reached (squared distance under 2), missing, or every 240
            // ticks.
            if (fish.orphanTimer >= 0) {
                if (fish.orphanScatterTimer > 0 && fish.scatterDir != null) {
                    fish.orphanScatterTimer--;
                    class_243 t = fish.method_19538().method_1019(fish.scatterDir.method_1021(6));
                    fish.swimTarget = t;
                    fish.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, 1.2);
                } else if (fish.swimTarget == null
                        || fish.method_5707(fish.swimTarget) < 2.0
                        || fish.field_6012 % 240 == 0) {
                    class_243 t = fish.randomZone2Target();
                    fish.swimTarget = t;
                    fish.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, 0.4);
                }
                return;
            }
            class_1309 parent = fish.getParent();
            // Reached by babies without a recorded parent, because a missing recorded parent has
            // already put the fish into orphan mode. Such babies wander at speed 0.5 and pick a
            // new target every 300 ticks.
            if (parent == null) {
                if (fish.swimTarget == null || fish.method_5707(fish.swimTarget) < 2.0
                        || fish.field_6012 % 300 == 0) {
                    class_243 t = fish.randomZone2Target();
                    fish.swimTarget = t;
                    fish.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, 0.5);
                }
                return;
            }
            if (fish.isParentMoving()) {
                // A new offset with radius 1.5 to 3.5 is drawn every 100 to 199 ticks. Speed
                // depends on distance to the parent: 2.2 beyond 12, 1.7 beyond 4, otherwise 0.6.
                // Clearing hoverTarget makes hovering start fresh once the parent stops.
                if (fish.sphereOffset == null || --fish.offsetTimer <= 0) {
                    fish.offsetTimer = 100 + fish.field_5974.method_43048(100);
                    fish.sphereOffset = fish.randomSphereOffset(1.5 + fish.field_5974.method_43058() * 2.0);
                }
                class_243 target = parent.method_19538().method_1019(fish.sphereOffset);
                fish.swimTarget = target;

                double dist = fish.method_5739(parent);
                double speed;
                if (dist > 12.0) speed = 2.2;
                else if (dist > 4.0) speed = 1.7;
                else speed = 0.6;

                fish.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, speed);
                fish.hoverTarget = null;

            } else {
                double distToParent = fish.method_5739(parent);

                // A new random point within 1.5 of the parent is drawn every tick, at speed 1.8
                // beyond 10 and 1.2 otherwise.
                if (distToParent > 4.0) {
                    class_243 target = parent.method_19538().method_1019(fish.randomSphereOffset(1.5));
                    fish.swimTarget = target;
                    fish.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350,
                            distToParent > 10.0 ? 1.8 : 1.2);
                    return;
                }

                // A new hover point is chosen every 160 to 359 ticks or when reached (squared
                // distance under 0.5). With 40% chance it is a point 1 to 3 from the parent;
                // otherwise the fish keeps its own position, halves its velocity and skips this
                // tick's move request.
                if (fish.hoverTarget == null || --fish.hoverTimer <= 0
                        || fish.method_5707(fish.hoverTarget) < 0.5) {
                    fish.hoverTimer = 160 + fish.field_5974.method_43048(200);
                    if (fish.field_5974.method_43057() < 0.4f) {

                        fish.hoverTarget = parent.method_19538().method_1019(
                                fish.randomSphereOffset(1.0 + fish.field_5974.method_43058() * 2.0));
                    } else {
                        // Просто зависает: стоит на месте и плавно гасит движение
                        fish.hoverTarget = fish.method_19538();
                        fish.method_18799(fish.method_18798().method_1021(0.5));
                        return;
                    }
                }
                fish.swimTarget = fish.hoverTarget;
                fish.method_5962().method_6239(fish.hoverTarget.field_1352, fish.hoverTarget.field_1351,
                        fish.hoverTarget.field_1350, 0.25);
            }
        }
    }


    /**
     * Adult wandering. While method_23886 holds, the fish rests at a spot beside a mushroom or
     * above the floor; otherwise it alternates short rests with ring targets.
     */
    static class AdultSwimGoal extends class_1352 {
        private final GlowRayDartEntity fish;
        private int pickCooldown = 0;

        AdultSwimGoal(GlowRayDartEntity fish) {
            this.fish = fish;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override public boolean method_6264() { return !fish.method_6109(); }

        @Override
        public void method_6268() {
            if (fish.fleeTimer > 0) return;
            class_1937 w = fish.method_37908();
            if (w.method_23886()) {
                // A mushroom found within 32 puts the spot 0.9 from its center, on the side facing
                // the fish, and 0.5 up. Otherwise the spot is 2 above the floor under the fish's
                // current x and z. The search repeats every 160 ticks, so the spot can move.
                if (fish.nightSpot == null || --fish.nightSearchTimer <= 0) {
                    fish.nightSearchTimer = 160;
                    class_2338 mushroom = fish.findNearbySourMushroom(32.0);
                    if (mushroom != null) {
                        class_243 mushroomCenter = mushroom.method_46558();
                        class_243 dir = new class_243(fish.method_23317() - mushroomCenter.field_1352, 0,
                                fish.method_23321() - mushroomCenter.field_1350);
                        if (dir.method_1027() < 0.01) dir = new class_243(1, 0, 0);
                        dir = dir.method_1029();
                        fish.nightSpot = mushroomCenter.method_1019(dir.method_1021(0.9)).method_1031(0, 0.5, 0);
                        fish.nightIsMushroom = true;
                    } else {
                        double floor = fish.findFloor(fish.method_23317(), fish.method_23321());
                        fish.nightSpot = new class_243(fish.method_23317(), floor + 2.0, fish.method_23321());
                        fish.nightIsMushroom = false;
                    }
                }
                class_243 t = fish.nightSpot;
                double d2 = fish.method_5707(t);
                // Arrival means a squared distance under 2.5 for the mushroom spot and under 3.0
                // for the floor spot. On arrival the fish rests for 100 to 219 ticks, damping its
                // velocity, and the rest is started again on the next tick while it is still
                // there. The move request uses speed 0 at its own position.
                boolean arrived = fish.nightIsMushroom ? d2 < 2.5 : d2 < 3.0;
                if (arrived) {
                    if (fish.restTimer > 0) {

                        fish.restTimer--;
                        fish.method_18799(fish.method_18798().method_1021(0.85));
                    } else {

                        fish.restTimer = 100 + fish.field_5974.method_43048(120);
                    }
                    fish.method_5962().method_6239(fish.method_23317(), fish.method_23318(), fish.method_23321(), 0.0);
                } else {
                    fish.restTimer = 0;
                    fish.swimTarget = t;
                    fish.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, 0.8);
                }
                return;
            }
            // Leaving the method_23886 branch drops the night spot; any rest still running
            // finishes first.
            fish.nightSpot = null;
            fish.nightIsMushroom = false;
            if (fish.restTimer > 0) {
                fish.restTimer--;
                fish.method_18799(fish.method_18798().method_1021(0.85));
                return;
            }

            // A new choice is made every 240 to 479 ticks or when the fish is within 2 of its
            // target: with 25% chance it rests for 60 to 199 ticks, otherwise it picks a ring
            // target at a new cruise speed.
            boolean reached = fish.swimTarget != null && fish.method_5707(fish.swimTarget) < 4.0;
            if (--pickCooldown <= 0 || reached) {
                pickCooldown = 240 + fish.field_5974.method_43048(240);
                if (fish.field_5974.method_43057() < 0.25f) {

                    fish.restTimer = 60 + fish.field_5974.method_43048(140);
                    fish.method_5962().method_6239(fish.method_23317(), fish.method_23318(), fish.method_23321(), 0.0);
                    return;
                } else {
                    class_243 t = fish.randomZone2Target();
                    fish.swimTarget = t;
                    fish.cruiseSpeed = 0.6 + fish.field_5974.method_43058() * 0.4;
                    fish.method_5962().method_6239(t.field_1352, t.field_1351, t.field_1350, fish.cruiseSpeed);
                }
            }
        }
    }


    /**
     * Lets an adult chase and remove a random class_1474 nearby.
     */
    static class HuntGoal extends class_1352 {
        private final GlowRayDartEntity fish;
        HuntGoal(GlowRayDartEntity fish) {
            this.fish = fish;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }
        @Override
        public boolean method_6264() {
            // Only adults that are off cooldown, outside method_23886 and not fleeing may start.
            // Even then each check passes with 5% chance and picks a random class_1474 within 14
            // of the bounding box.
            if (fish.method_6109() || fish.huntCooldown > 0) return false;

            if (fish.method_37908().method_23886()) return false;

            if (fish.fleeTimer > 0) return false;

            if (fish.field_5974.method_43057() > 0.05f) return false;
            List<class_1474> nearby = fish.method_37908().method_8390(
                    class_1474.class,
                    fish.method_5829().method_1014(14.0),
                    e -> true);
            if (nearby.isEmpty()) return false;
            fish.prey = nearby.get(fish.field_5974.method_43048(nearby.size()));
            return true;
        }
        @Override
        public boolean method_6266() {
            // The chase continues while the prey is alive, within 24 and the fish is not fleeing.
            return fish.prey != null && fish.prey.method_5805()
                    && fish.method_5739(fish.prey) < 24 && fish.fleeTimer <= 0;
        }
        @Override
        public void method_6270() {
            fish.prey = null;
            // The larger cooldown wins, so a cooldown already set by a catch is not shortened to
            // 600 to 1199.
            fish.huntCooldown = Math.max(fish.huntCooldown, 600 + fish.field_5974.method_43048(600));
        }
        @Override
        public void method_6268() {
            class_1474 prey = fish.prey;
            if (prey != null && prey.method_5805()) {
                fish.restTimer = 0;
                fish.swimTarget = prey.method_19538();
                fish.method_5962().method_6239(prey.method_23317(), prey.method_23318(), prey.method_23321(), 2.0);
                // A catch within 1.4 blocks removes the prey without damage. The fish then rests
                // for 40 ticks with a longer cooldown of 800–1599 ticks, which method_6270 keeps
                // when the goal stops afterwards.
                if (fish.method_5739(prey) < 1.4) {
                    if (fish.method_37908() instanceof class_3218 sw) {
                        sw.method_14199(class_2398.field_11238,
                                prey.method_23317(), prey.method_23318(), prey.method_23321(),
                                12, 0.3, 0.3, 0.3, 0.05);
                    }
                    fish.method_37908().method_8396(null, prey.method_24515(),
                            class_3417.field_20614,
                            class_3419.field_15251, 0.6f, 1.2f);
                    prey.method_31472();
                    fish.prey = null;

                    fish.restTimer = 40;
                    fish.huntCooldown = 800 + fish.field_5974.method_43048(800);
                }
            } else {
                // When the prey is gone, the stop logic runs here directly.
                method_6270();
            }
        }
    }


    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The animation is idle while resting or when the squared speed is under 0.004 (about
        // 0.063 per tick), otherwise it is the swim loop. The prefix chooses the baby or adult
        // set, and 6 is the transition length.
        controllers.add(new AnimationController<>(this, "grd_controller", 6, state -> {
            boolean idle = restTimer > 0 || this.method_18798().method_1027() < 0.004;
            String prefix = method_6109() ? "animation.glow_ray_dart_baby." : "animation.glow_ray_dart.";
            if (idle) {
                state.setAnimation(RawAnimation.begin().thenLoop(prefix + "idle"));
            } else {
                state.setAnimation(RawAnimation.begin().thenLoop(prefix + "swim"));
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // "Baby" is accepted whether the boolean read or the integer read of the key returns a
        // true or nonzero value.
        boolean baby = nbt.method_10577("Baby") || nbt.method_10550("Baby") != 0;
        this.field_6011.method_12778(BABY, baby);
        if (nbt.method_25928("Parent")) this.parentUuid = nbt.method_25926("Parent");
        applyHealthForAge();
    }

    @Override
    public void method_5652(class_2487 nbt) {
        // Only the age and parent are saved. Flee, rest, hunt and orphan timers start from their
        // defaults after reloading.
        super.method_5652(nbt);
        nbt.method_10556("Baby", this.method_6109());
        if (parentUuid != null) nbt.method_25927("Parent", parentUuid);
    }
}
