// Stand-in for Minecraft's ArmorItem (Yarn name): worn in its type's slot; using it swaps it with what is worn.
package net.minecraft;

public class class_1738 extends class_1792 {
    protected final class_8051 type;
    protected final class_1741 material;

    public class_1738(class_1741 material, class_8051 type, class_1792.class_1793 settings) {
        super(settings.method_7889(1));
        this.material = material;
        this.type = type;
    }

    public class_1741 getMaterial() {
        return material;
    }

    public class_1304 getSlotType() {
        return type.getEquipmentSlot();
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_1799 worn = user.method_6118(getSlotType());
        if (class_1799.method_7973(stack, worn)) return class_1271.fail(stack);
        class_1799 inHand = worn.method_7960() ? stack : worn.method_7972();
        user.method_5673(getSlotType(), stack.method_7972());
        stack.method_7939(0);
        return class_1271.method_29237(inHand, world.field_9236);
    }

    /**
     * The game's armor types also include CHESTPLATE, for the chest slot; this stub has only
     * helmet, leggings and boots.
     */
    public enum class_8051 {
        @Named("HELMET") field_41934(class_1304.field_6169),
        @Named("LEGGINGS") field_41936(class_1304.field_6172),
        @Named("BOOTS") field_41937(class_1304.field_6166);

        private final class_1304 slot;

        class_8051(class_1304 slot) {
            this.slot = slot;
        }

        public class_1304 getEquipmentSlot() {
            return slot;
        }
    }
}
