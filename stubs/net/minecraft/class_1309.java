// Stand-in for Minecraft's LivingEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private static final class_2940<Float> HEALTH = class_2945.method_12791(class_1309.class, class_2943.FLOAT);
    /** 0 main hand, 1 off hand, -1 when no item is being used. */
    private static final class_2940<Integer> ACTIVE_HAND = class_2945.method_12791(class_1309.class, class_2943.field_13327);

    private final Map<class_1320, class_1324> attributes;
    public float field_6283, field_6241, prevBodyYaw, prevHeadYaw;
    public float field_6212, field_6227, field_6250;
    protected float movementSpeed;
    protected boolean jumping;
    public boolean handSwinging;
    public int handSwingTicks;
    public float handSwingProgress, lastHandSwingProgress;
    public class_1268 preferredHand;
    public int hurtTime, deathTime;
    protected int itemUseTimeLeft;
    private int timeUntilRegen;
    private float lastDamageTaken;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = class_5135.get(type);
        if (defaults == null) throw new IllegalStateException("No default attributes for " + type);
        attributes = defaults.createInstances();
        method_6033(method_6063());
    }

    @Override
    protected void method_5693() {
        field_6011.method_12784(HEALTH, 1.0f);
        field_6011.method_12784(ACTIVE_HAND, -1);
    }

    public static class_5132.class_5133 method_26827() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23718, 0.0)
                .method_26868(class_5134.field_23719, 0.7);
    }

    // ── attributes and health ──

    public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }
    public double method_26825(class_1320 attribute) { return attributes.get(attribute).getValue(); }

    public float method_6032() { return field_6011.method_12789(HEALTH); }
    public void method_6033(float health) { field_6011.method_12778(HEALTH, class_3532.method_15363(health, 0.0f, method_6063())); }
    public float method_6063() { return (float) method_26825(class_5134.field_23716); }
    public boolean isDead() { return method_6032() <= 0.0f; }
    @Override public boolean method_5805() { return !method_31481() && method_6032() > 0.0f; }

    public class_5819 method_6051() { return field_5974; }
    public boolean method_6094() { return false; }
    public boolean method_6109() { return false; }
    /**
     * Always false in this stub, whereas the game returns true while the entity has a sleeping
     * position.
     */
    public boolean method_6113() { return false; }
    @Override public boolean method_5863() { return !method_31481(); }
    @Override public boolean method_5810() { return method_5805() && !method_7325(); }

    public void setMovementSpeed(float speed) { movementSpeed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ── damage and death ──

    /** Hurts the entity; for half a second after a hit only a stronger hit does (the difference in) damage. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Unlike the game, no armor, resistance or invulnerability check lowers or blocks the
        // damage, and no knockback is applied.
        if (method_37908().field_9236 || isDead()) return false;
        if (timeUntilRegen > 10) {
            if (amount <= lastDamageTaken) return false;
            method_6033(method_6032() - (amount - lastDamageTaken));
        } else {
            timeUntilRegen = 20;
            hurtTime = 10;
            method_6033(method_6032() - amount);
        }
        lastDamageTaken = amount;
        if (isDead()) onDeath(source);
        return true;
    }

    public void onDeath(class_1282 source) {
        if (method_37908().field_9236) return;
        method_16077(source, source.method_5529() instanceof class_1657);
        dropInventory();
    }

    /** Loot tables are not read by the stand-in: an entity whose drops matter adds them in its override. */
    protected void method_16077(class_1282 source, boolean causedByPlayer) {
    }

    protected void dropInventory() {
    }

    /** Counts the death animation; the body is removed after 20 ticks. */
    protected void updatePostDeath() {
        if (++deathTime >= 20 && !method_37908().field_9236) method_31472();
    }

    @Override
    public void method_5768() {
        method_5643(method_48923().genericKill(), Float.MAX_VALUE);
    }

    // ── ticking ──

    /** Air: lost under water unless the entity breathes there (drowning damage every 20 ticks at -20), regained on air. */
    @Override
    public void baseTick() {
        prevBodyYaw = field_6283;
        prevHeadYaw = field_6241;
        super.baseTick();
        if (method_5805()) {
            if (method_5869() && !method_6094()) {
                method_5855(method_5669() - 1);
                if (method_5669() == -20) {
                    method_5855(0);
                    method_5643(method_48923().method_48824(), 2.0f);
                }
            } else if (method_5669() < method_5748()) {
                method_5855(Math.min(method_5669() + 4, method_5748()));
            }
        }
        if (hurtTime > 0) hurtTime--;
        if (timeUntilRegen > 0) timeUntilRegen--;
        if (isDead()) updatePostDeath();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        tickActiveItemStack();
        tickHandSwing();
        if (!method_31481()) method_6007();
    }

    /** AI (on the logical side), jumping/swimming up, then travel with the movement input. */
    public void method_6007() {
        class_243 v = method_18798();
        method_18800(Math.abs(v.field_1352) < 0.003 ? 0.0 : v.field_1352, Math.abs(v.field_1351) < 0.003 ? 0.0 : v.field_1351, Math.abs(v.field_1350) < 0.003 ? 0.0 : v.field_1350);
        if (isDead()) {
            jumping = false;
            field_6212 = field_6250 = field_6227 = 0.0f;
        } else if (method_5787()) {
            tickNewAi();
        }
        if (jumping) {
            if (method_5799()) method_5762(0.0, 0.04, 0.0);
            else if (method_24828()) method_18800(method_18798().field_1352, 0.42, method_18798().field_1350);
        }
        field_6212 *= 0.98f;
        field_6250 *= 0.98f;
        if (method_5787() && method_5854() == null) method_6091(new class_243(field_6212, field_6227, field_6250));
    }

    protected void tickNewAi() {
    }

    /** In water: 0.02 of push, 0.8 drag and slow sinking; on land: movement speed, 0.08 gravity, ground friction. */
    public void method_6091(class_243 input) {
        if (method_5799()) {
            method_5724(0.02f, input);
            method_5784(class_1313.field_6308, method_18798());
            class_243 v = method_18798().method_1021(0.8);
            method_18799(hasNoGravity() ? v : v.method_1031(0.0, -0.005, 0.0));
        } else {
            // Ground slipperiness is fixed at 0.6 here, while the game reads it from the block
            // under the entity.
            float slip = method_24828() ? 0.6f : 1.0f;
            method_5724(method_24828() ? movementSpeed * (0.21600002f / (slip * slip * slip)) : 0.02f, input);
            method_5784(class_1313.field_6308, method_18798());
            class_243 v = method_18798();
            double vy = hasNoGravity() ? v.field_1351 : v.field_1351 - 0.08;
            method_18800(v.field_1352 * slip * 0.91, vy * 0.98, v.field_1350 * slip * 0.91);
        }
    }

    // ── hands and equipment ──

    @Override public abstract Iterable<class_1799> method_5661();
    public abstract class_1799 method_6118(class_1304 slot);
    @Override public abstract void method_5673(class_1304 slot, class_1799 stack);
    public abstract class_1306 method_6068();

    private static class_1304 slotOf(class_1268 hand) {
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }

    public class_1799 method_5998(class_1268 hand) { return method_6118(slotOf(hand)); }
    public void setStackInHand(class_1268 hand, class_1799 stack) { method_5673(slotOf(hand), stack); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public void method_6104(class_1268 hand) {
        method_23667(hand, false);
    }

    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        if (!handSwinging || handSwingTicks >= 3 || handSwingTicks < 0) {
            handSwingTicks = -1;
            handSwinging = true;
            preferredHand = hand;
        }
    }

    /** A swing lasts 6 ticks. */
    private void tickHandSwing() {
        lastHandSwingProgress = handSwingProgress;
        if (handSwinging && ++handSwingTicks >= 6) handSwinging = false;
        if (!handSwinging) handSwingTicks = 0;
        handSwingProgress = handSwingTicks / 6.0f;
    }

    public float method_6055(float tickDelta) {
        float d = handSwingProgress - lastHandSwingProgress;
        if (d < 0.0f) d += 1.0f;
        return lastHandSwingProgress + d * tickDelta;
    }

    // ── using items (eating, holding use) ──

    /** Starts using the stack in {@code hand}: Item.usageTick each tick, Item.finishUsing after its max use time. */
    public void setCurrentHand(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        field_6011.method_12778(ACTIVE_HAND, hand == class_1268.field_5808 ? 0 : 1);
        itemUseTimeLeft = stack.method_7909().method_7881(stack);
    }

    public boolean method_6115() { return field_6011.method_12789(ACTIVE_HAND) >= 0; }
    public class_1268 getActiveHand() { return field_6011.method_12789(ACTIVE_HAND) == 1 ? class_1268.field_5810 : class_1268.field_5808; }
    public class_1799 method_6030() { return method_6115() ? method_5998(getActiveHand()) : class_1799.field_8037; }
    public int getItemUseTimeLeft() { return itemUseTimeLeft; }

    public void stopUsingItem() {
        field_6011.method_12778(ACTIVE_HAND, -1);
        itemUseTimeLeft = 0;
    }

    private void tickActiveItemStack() {
        if (!method_6115()) return;
        class_1799 stack = method_6030();
        if (stack.method_7960()) {
            stopUsingItem();
            return;
        }
        stack.method_7909().method_7852(method_37908(), this, stack, itemUseTimeLeft);
        if (--itemUseTimeLeft == 0 && !method_37908().field_9236) {
            class_1268 hand = getActiveHand();
            class_1799 result = stack.method_7909().method_7861(stack, method_37908(), this);
            stopUsingItem();
            if (result != stack) setStackInHand(hand, result);
        }
    }

    /** What Item.finishUsing does for food: one item is eaten (PlayerEntity's hunger is fed by the Item, see contracts-H3). */
    public class_1799 eatFood(class_1937 world, class_1799 stack) {
        // Only shrinks the stack, whereas the game's version also plays the eating sound and
        // applies the food's status effects.
        stack.method_7939(stack.method_7947() - 1);
        return stack;
    }

    // ── NBT and mirror ──

    @Override
    public void method_5652(class_2487 nbt) {
        // Only health is written in this stub; the game also saves hurt and death times,
        // absorption and the attributes, among others.
        nbt.method_10548("Health", method_6032());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        // Likewise only health is read back here.
        if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
    }

    @Override
    public void mirrorFrom(class_1297 server) {
        super.mirrorFrom(server);
        class_1309 s = (class_1309) server;
        field_6283 = s.field_6283;
        field_6241 = s.field_6241;
        prevBodyYaw = s.prevBodyYaw;
        prevHeadYaw = s.prevHeadYaw;
        handSwinging = s.handSwinging;
        handSwingTicks = s.handSwingTicks;
        handSwingProgress = s.handSwingProgress;
        lastHandSwingProgress = s.lastHandSwingProgress;
        preferredHand = s.preferredHand;
        hurtTime = s.hurtTime;
        deathTime = s.deathTime;
        itemUseTimeLeft = s.itemUseTimeLeft;
    }
}
