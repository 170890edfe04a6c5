// Stand-in for Minecraft's EquipmentSlot (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1304 {
    @Named("MAINHAND") field_6173(false, 0),
    @Named("OFFHAND") field_6171(false, 1),
    @Named("FEET") field_6166(true, 0),
    @Named("LEGS") field_6172(true, 1),
    @Named("CHEST") field_6174(true, 2),
    @Named("HEAD") field_6169(true, 3);

    private final boolean armor;
    private final int entitySlotId;

    class_1304(boolean armor, int entitySlotId) {
        this.armor = armor;
        this.entitySlotId = entitySlotId;
    }

    public boolean isArmorSlot() {
        return armor;
    }

    /** Index within the hand items (0 main, 1 off) or the armor items (0 feet .. 3 head). */
    public int getEntitySlotId() {
        return entitySlotId;
    }
}
