// Stand-in for Minecraft's MobEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Arrays;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected class_1335 field_6207;
    protected class_1408 field_6189;
    private final class_1799[] handItems = {class_1799.field_8037, class_1799.field_8037};
    private final class_1799[] armorItems = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private boolean persistent;

    /** As in the game, the goals are added here, on the server side only. */
    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        field_6207 = new class_1335(this);
        field_6189 = method_5965(world);
        if (world != null && !world.field_9236) method_5959();
    }

    /** The slot an item is worn in: armor in its type's slot, anything else in the main hand. */
    public static class_1304 method_32326(class_1799 stack) {
        return stack.method_7909() instanceof class_1738 armor ? armor.getSlotType() : class_1304.field_6173;
    }

    public static class_5132.class_5133 method_26828() {
        return method_26827().method_26868(class_5134.field_23717, 16.0);
    }

    protected void method_5959() {
    }

    protected class_1408 method_5965(class_1937 world) {
        return new class_1408(this, world);
    }

    public class_1408 method_5942() { return field_6189; }
    public class_1335 method_5962() { return field_6207; }
    public void method_5930(float forwardSpeed) { field_6250 = forwardSpeed; }
    public void method_5971() { persistent = true; }
    public void method_7217(boolean baby) { }

    /**
     * Goals every other tick, as the game spreads them (by the server's tick count and the id; a new mob's first
     * ticks run them all; no goal of the mod asks to run every tick), then navigation and the move control every tick.
     */
    @Override
    protected void tickNewAi() {
        if ((method_5682().getTicks() + method_5628()) % 2 == 0 || field_6012 <= 1) field_6201.tick();
        field_6189.method_6360();
        field_6207.method_6240();
    }

    @Override public Iterable<class_1799> method_5661() { return Arrays.asList(armorItems); }
    @Override public Iterable<class_1799> method_5877() { return Arrays.asList(handItems); }
    @Override public class_1799 method_6118(class_1304 slot) { return (slot.isArmorSlot() ? armorItems : handItems)[slot.getEntitySlotId()]; }
    @Override public void method_5673(class_1304 slot, class_1799 stack) { (slot.isArmorSlot() ? armorItems : handItems)[slot.getEntitySlotId()] = stack; }
    @Override public class_1306 method_6068() { return class_1306.field_6183; }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("PersistenceRequired", persistent);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
    }
}
