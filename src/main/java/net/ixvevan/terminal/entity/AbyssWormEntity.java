/*
 * Server-driven sea creature bound to one owner player by UUID, running a four-state machine
 * (lurk, chase, attack, flee) kept in tracked data so the client animation controller can pick a
 * clip. Each state has one goal that starts only in that state; goals steer by setting a move
 * target that AbyssWormMoveControl turns into yaw, pitch and velocity. Chase switches to attack
 * when the head comes within 14 blocks of the owner, and attack returns to chase after 24 ticks.
 * The per-tick check forces flee when the owner is missing, dead or back inside the dead-zone
 * radius, and flee removes the entity after 200 ticks.
 */
package net.ixvevan.terminal.entity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1313;
import net.minecraft.class_1335;
import net.minecraft.class_1352;
import net.minecraft.class_1408;
import net.minecraft.class_1412;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AbyssWormEntity extends class_1308 implements GeoEntity {

    /**
     * Stored as an int in the tracked STATE and in NBT under "WormState"; the goals and the
     * animation controller switch on these values.
     */
    public static final int    STATE_LURK   = 0;
    public static final int    STATE_CHASE  = 1;
    public static final int    STATE_ATTACK = 2;
    public static final int    STATE_FLEE   = 3;

    /**
     * Applied at most once per attack, on the attack goal's eighth tick.
     */
    public static final double ATTACK_DAMAGE        = 500.0;
    /**
     * The hit range is wider than the trigger range, so an owner who backs off during the
     * eight-tick windup can still be hit up to 18 blocks from the head.
     */
    public static final double ATTACK_TRIGGER_RANGE = 14.0;
    public static final double ATTACK_HIT_RANGE     = 18.0;
    public static final double LURK_RADIUS          = 85.0;
    public static final double DEAD_ZONE_RADIUS     = 1000.0;
    public static final float  SCALE                = 2.4f;

    /**
     * Distance from the entity position to the head along the method_5720 vector; the chase and
     * attack goals subtract it from their targets so the head, not the body centre, lands on the
     * player.
     */
    public static final double HEAD_OFFSET = 6.9;

    private static final class_2940<Integer> STATE =
            class_2945.method_12791(AbyssWormEntity.class, class_2943.field_13327);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerUuid;

    /**
     * Randomly +1 or -1 per instance; it sets the lurk orbit direction and is not written to NBT.
     */
    public int orbitDir = 1;

    public AbyssWormEntity(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.orbitDir = this.field_5974.method_43056() ? 1 : -1;
        this.method_5875(true);
        // Both must be assigned here so the goals' move targets go through the custom controller.
        this.field_6207 = new AbyssWormMoveControl(this);
        this.field_6189 = method_5965(world);
    }

    @Override
    protected class_1408 method_5965(class_1937 world) {
        return new class_1412(this, world);
    }

    @Override
    protected void method_5959() {
        // The states are mutually exclusive, so at most one of these goals passes its start check
        // at a time.
        field_6201.method_6277(1, new WormAttackGoal(this));
        field_6201.method_6277(2, new WormChaseGoal(this));
        field_6201.method_6277(3, new WormLurkGoal(this));
        field_6201.method_6277(4, new WormFleeGoal(this));
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        // A new worm begins in STATE_LURK.
        field_6011.method_12784(STATE, STATE_LURK);
    }

    public int  getState() { return field_6011.method_12789(STATE); }

    public void setState(int state) {
        // Skips the tracker write when the state is unchanged.
        if (getState() != state) {
            field_6011.method_12778(STATE, state);
        }
    }

    public void         setOwner(UUID uuid) { this.ownerUuid = uuid; }
    public UUID         getOwnerUuid()      { return ownerUuid; }

    /**
     * Возвращает владельца, только если он онлайн и жив.
     */
    public class_3222 getOwnerPlayer() {
        // No UUID, or a world whose method_8503 yields null, means no owner.
        if (ownerUuid == null || method_37908().method_8503() == null) return null;
        class_3222 p = method_37908().method_8503().method_3760().method_14602(ownerUuid);
        return (p != null && p.method_5805()) ? p : null;
    }

    public class_243 getHeadPos() {
        class_243 forward = method_5720();
        // Head = position + forward × 6.9; for example at (0, 60, 0) with forward (0, 0, 1) the
        // head is at (0, 60, 6.9).
        return method_19538().method_1019(forward.method_1021(HEAD_OFFSET));
    }

    /**
     * The same method_5643 call hurts the owner in the attack goal; here it returns false, so
     * damage sent to the worm does nothing.
     */
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }
    @Override public boolean method_5659() { return true; }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_5863() { return true; }
    @Override public boolean method_5753() { return true; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Lurk and flee both fall to the looping swim clip; only attack plays once instead of
        // looping.
        controllers.add(new AnimationController<>(this, "abyss_worm_controller", 4, state -> {
            switch (getState()) {
                case STATE_CHASE  -> state.setAnimation(RawAnimation.begin().thenLoop("animation.abyss_worm.chase"));
                case STATE_ATTACK -> state.setAnimation(RawAnimation.begin().thenPlay("animation.abyss_worm.attack"));
                default           -> state.setAnimation(RawAnimation.begin().thenLoop("animation.abyss_worm.swim"));
            }
            return PlayState.CONTINUE;
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void method_5773() {
        super.method_5773();

        // The owner checks and removal below run only when the world's field_9236 flag is false.
        if (method_37908().field_9236) return;

        class_3222 p = getOwnerPlayer();
        // An owner at (600, y, 700) is about 922 blocks out, inside the radius, so the worm flees;
        // at exactly 1000 it does not.
        if (p != null && getState() != STATE_FLEE) {
            // A plain horizontal distance to the origin, compared directly with the radius.
            double horizontalDist = Math.hypot(p.method_23317(), p.method_23321());
            if (horizontalDist < DEAD_ZONE_RADIUS) {
                setState(STATE_FLEE);
            }
        } else if (p == null && getState() != STATE_FLEE) {
            setState(STATE_FLEE); // игрок офлайн или мёртв — червь уплывает
        }

        // The distance cull applies in every state, including flee.
        if (p != null && method_5739(p) > 600.0f) method_31472();
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Reads back the keys written by method_5652 below.
        if (nbt.method_25928("Owner")) this.ownerUuid = nbt.method_25926("Owner");
        this.field_6011.method_12778(STATE, nbt.method_10550("WormState"));
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (this.ownerUuid != null) nbt.method_25927("Owner", this.ownerUuid);
        nbt.method_10569("WormState", getState());
    }

    // --- MOVE CONTROL ---------------------------------------------------------

    static class AbyssWormMoveControl extends class_1335 {
        private final AbyssWormEntity worm;

        public AbyssWormMoveControl(AbyssWormEntity worm) {
            super(worm);
            this.worm = worm;
        }

        @Override
        public void method_6240() {
            // Any operation other than field_6378 zeroes forward speed and leaves velocity
            // untouched.
            if (this.field_6374 != class_1335.class_1336.field_6378) {
                worm.method_5930(0.0f);
                return;
            }
            class_243 toTarget = new class_243(field_6370 - worm.method_23317(), field_6369 - worm.method_23318(), field_6367 - worm.method_23321());
            double dist = toTarget.method_1033();
            // Within half a block the target counts as reached and the controller stops.
            if (dist < 0.5) {
                this.field_6374 = class_1335.class_1336.field_6377;
                worm.method_5930(0.0f);
                return;
            }
            class_243 norm = toTarget.method_1029();
            // A target straight along +Z gives yaw 0 and along +X gives -90; a target straight
            // below gives pitch +90.
            float targetYaw   = (float) Math.toDegrees(Math.atan2(-norm.field_1352, norm.field_1350));
            float targetPitch = (float) Math.toDegrees(Math.atan2(-norm.field_1351, Math.hypot(norm.field_1352, norm.field_1350)));
            // Each call turns at most 6 degrees, so a 180-degree turn takes 30 ticks; body and
            // head yaw copy the new yaw.
            worm.method_36456(rotlerp(worm.method_36454(), targetYaw, 6.0f));
            worm.field_6283 = worm.method_36454();
            worm.field_6241 = worm.method_36454();
            worm.method_36457(rotlerp(worm.method_36455(), targetPitch, 6.0f));
            // Velocity points straight at the target at speed × attribute value, so the worm moves
            // directly even while its rotation still lags.
            double speedMod = this.field_6372 * worm.method_26825(class_5134.field_23719);
            worm.method_18799(norm.method_1021(speedMod));
            worm.method_5784(class_1313.field_6308, worm.method_18798());
        }

        private float rotlerp(float from, float to, float max) {
            // Limits the step from `from` toward `to` to at most max degrees.
            float diff = class_3532.method_15393(to - from);
            return from + class_3532.method_15363(diff, -max, max);
        }
    }

    // --- AI GOALS -------------------------------------------------------------

    static class WormLurkGoal extends class_1352 {
        private final AbyssWormEntity worm;

        public WormLurkGoal(AbyssWormEntity worm) {
            this.worm = worm;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override public boolean method_6264() {
            return worm.getState() == STATE_LURK && worm.getOwnerPlayer() != null;
        }

        @Override
        public void method_6268() {
            class_3222 p = worm.getOwnerPlayer();
            if (p == null) return;

            // Цель всегда на кольце LURK_RADIUS вокруг игрока, чуть дальше по орбите.
            double dx = worm.method_23317() - p.method_23317();
            double dz = worm.method_23321() - p.method_23321();
            double currentAngle = Math.atan2(dz, dx);

            // 0.05 rad ahead is about 4.25 blocks along the 85-block ring; since the target is
            // always on the ring, a distant worm heads for the ring while circling.
            double targetAngle = currentAngle + 0.05 * worm.orbitDir;
            double desX = p.method_23317() + Math.cos(targetAngle) * LURK_RADIUS;
            double desZ = p.method_23321() + Math.sin(targetAngle) * LURK_RADIUS;

            // Дрейф вокруг уровня игрока, не абсолютного нуля высоты
            double targetY = p.method_23318() + Math.sin(worm.field_6012 * 0.05) * 1.5;
            // Keeps the target between 10 blocks above the world bottom and 1998.
            targetY = class_3532.method_15350(targetY, worm.method_37908().method_31607() + 10, 1998.0);

            worm.method_5962().method_6239(desX, targetY, desZ, 0.7);
        }
    }

    static class WormChaseGoal extends class_1352 {
        private final AbyssWormEntity worm;

        public WormChaseGoal(AbyssWormEntity worm) {
            this.worm = worm;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override public boolean method_6264() {
            return worm.getState() == STATE_CHASE && worm.getOwnerPlayer() != null;
        }

        @Override
        public void method_6268() {
            class_3222 p = worm.getOwnerPlayer();
            if (p == null) return;

            class_243 headPos = worm.getHeadPos();
            if (headPos.method_1022(p.method_19538()) <= ATTACK_TRIGGER_RANGE) {
                worm.setState(STATE_ATTACK);
                return;
            }

            // Упреждение: позиция игрока через 10 тиков при текущей скорости.
            class_243 predictedTarget = p.method_19538().method_1019(p.method_18798().method_1021(10.0));
            class_243 dirToTarget = predictedTarget.method_1020(worm.method_19538()).method_1029();
            // Центр тела ставим так, чтобы голова пришлась на точку перехвата
            class_243 centerTarget = predictedTarget.method_1020(dirToTarget.method_1021(HEAD_OFFSET));

            double y = class_3532.method_15350(centerTarget.field_1351, worm.method_37908().method_31607() + 10, 1998.0);
            worm.method_5962().method_6239(centerTarget.field_1352, y, centerTarget.field_1350, 1.4);
        }
    }

    static class WormAttackGoal extends class_1352 {
        private final AbyssWormEntity worm;
        private int timer = 0;

        public WormAttackGoal(AbyssWormEntity worm) {
            this.worm = worm;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override public boolean method_6264() {
            return worm.getState() == STATE_ATTACK && worm.getOwnerPlayer() != null;
        }

        /**
         * Reset on every start, so each attack has its own 24-tick window.
         */
        @Override public void method_6269() { timer = 0; }

        @Override
        public void method_6268() {
            class_3222 p = worm.getOwnerPlayer();
            if (p == null) return;
            timer++;

            // Центр тела смещён назад от игрока, чтобы голова пришлась на него.
            class_243 dirToTarget = p.method_19538().method_1020(worm.method_19538()).method_1029();
            class_243 centerTarget = p.method_19538().method_1020(dirToTarget.method_1021(HEAD_OFFSET));
            // Moves faster here (2.0) than in chase (1.4) or lurk (0.7).
            worm.method_5962().method_6239(centerTarget.field_1352, p.method_23320(), centerTarget.field_1350, 2.0);

            // The hit is checked once only, on tick 8, against the head position at that moment.
            if (timer == 8) {
                class_243 headPos = worm.getHeadPos();
                if (headPos.method_1022(p.method_19538()) <= ATTACK_HIT_RANGE) {
                    p.method_5643(p.method_48923().method_48812(worm), (float) ATTACK_DAMAGE);
                }
            }
            // Back in chase the attack can trigger again at once if the head is still within 14
            // blocks.
            if (timer >= 24) worm.setState(STATE_CHASE);
        }
    }

    static class WormFleeGoal extends class_1352 {
        private final AbyssWormEntity worm;
        private int timer = 0;

        public WormFleeGoal(AbyssWormEntity worm) {
            this.worm = worm;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override public boolean method_6264() { return worm.getState() == STATE_FLEE; }
        @Override public void method_6269() { timer = 0; }

        @Override
        public void method_6268() {
            timer++;
            // Уплывает от игрока и вниз; без игрока — вниз и в +Z.
            class_3222 p = worm.getOwnerPlayer();
            class_243 fleePos;
            if (p != null) {
                // Heads 50 blocks directly away from the owner and 20 down, recomputed from the
                // current position each tick so the target keeps receding.
                class_243 away = worm.method_19538().method_1020(p.method_19538()).method_1029().method_1021(50.0);
                fleePos = worm.method_19538().method_1019(away).method_1031(0.0, -20.0, 0.0);
            } else {
                // With no owner it drifts 50 blocks toward +Z and 30 down instead.
                fleePos = worm.method_19538().method_1031(0.0, -30.0, 50.0);
            }
            worm.method_5962().method_6239(fleePos.field_1352, fleePos.field_1351, fleePos.field_1350, 1.5);

            // Removed on the 201st tick of the flee goal.
            if (timer > 200) worm.method_31472();
        }
    }
}
