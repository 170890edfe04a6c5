// Stand-in for Minecraft's Camera (Yarn name): placed at the focused entity's eyes, 4 blocks back in third person.
package net.minecraft;

public class class_4184 {
    private class_243 field_18712 = class_243.field_1353;
    private float field_18718;
    private float field_18717;
    private boolean thirdPerson;

    /**
     * tickDelta and area are unused: nothing is interpolated, and the 4-block third-person
     * distance is never shortened by blocks, unlike Minecraft.
     */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.thirdPerson = thirdPerson;
        field_18718 = focusedEntity.method_36454();
        field_18717 = focusedEntity.method_36455();
        field_18712 = new class_243(focusedEntity.method_23317(), focusedEntity.method_23320(), focusedEntity.method_23321());
        if (thirdPerson) {
            field_18712 = field_18712.method_1020(focusedEntity.method_5720().method_1021(inverseView ? -4 : 4));
            if (inverseView) {
                field_18718 += 180;
                field_18717 = -field_18717;
            }
        }
    }

    public class_243 method_19326() { return field_18712; }

    public float method_19330() { return field_18718; }

    public float method_19329() { return field_18717; }

    public boolean method_19333() { return thirdPerson; }
}
