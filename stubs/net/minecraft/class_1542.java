// Stand-in for Minecraft's ItemEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final class_2940<class_1799> STACK = class_2945.method_12791(class_1542.class, class_2943.field_13322);
    private int pickupDelay;
    private int itemAge;
    private int health = 5;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    /** A dropped stack at (x, y, z), thrown a little in a random direction. */
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_36456(field_5974.method_43057() * 360.0f);
        method_18800(field_5974.method_43058() * 0.2 - 0.1, 0.2, field_5974.method_43058() * 0.2 - 0.1);
        setStack(stack);
    }

    @Override
    protected void method_5693() {
        field_6011.method_12784(STACK, class_1799.field_8037);
    }

    public class_1799 method_6983() { return field_6011.method_12789(STACK); }
    public void setStack(class_1799 stack) { field_6011.method_12778(STACK, stack); }
    public void method_6982(int pickupDelay) { this.pickupDelay = pickupDelay; }

    /** Floats up slowly in water, falls on air, slides to rest on the ground; despawns after 5 minutes. */
    @Override
    public void method_5773() {
        if (method_6983().method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Unlike the game's item entities, nearby equal stacks never merge into this one.
        class_243 v = method_18798();
        if (method_5799()) method_18800(v.field_1352 * 0.99, v.field_1351 + (v.field_1351 < 0.06 ? 5.0E-4 : 0.0), v.field_1350 * 0.99);
        else if (!hasNoGravity()) method_18799(v.method_1031(0.0, -0.04, 0.0));
        method_5784(class_1313.field_6308, method_18798());
        // Fixed 0.6 here; the game uses the slipperiness of the block below, so items slide
        // further on ice.
        double friction = method_24828() ? 0.6 * 0.98 : 0.98;
        method_18799(method_18798().method_18805(friction, 0.98, friction));
        if (!method_37908().field_9236 && ++itemAge >= 6000) method_31472();
    }

    /** A player touching the item takes as much of the stack as fits; an emptied item entity is removed. */
    @Override
    public void method_5694(class_1657 player) {
        if (method_37908().field_9236 || pickupDelay > 0) return;
        class_1799 stack = method_6983();
        if (player.method_31548().method_7394(stack) && stack.method_7960()) method_31472();
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236) return true;
        health = (int) (health - amount);
        if (health <= 0) method_31472();
        return true;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10569("Health", health);
        nbt.method_10569("Age", itemAge);
        nbt.method_10569("PickupDelay", pickupDelay);
        if (!method_6983().method_7960()) nbt.method_10566("Item", method_6983().method_7953(new class_2487()));
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        health = nbt.method_10550("Health");
        itemAge = nbt.method_10550("Age");
        pickupDelay = nbt.method_10550("PickupDelay");
        setStack(class_1799.method_7915(nbt.method_10562("Item")));
        if (method_6983().method_7960()) method_31472();
    }
}
