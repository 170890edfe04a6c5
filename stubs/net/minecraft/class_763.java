// Stand-in for Minecraft's ItemModels (Yarn name): each item's model is models/item/<id>.json.
package net.minecraft;

public class class_763 {
    public class_1092 method_3303() {
        return class_310.method_1551().method_1554();
    }

    public class_1087 getModel(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return method_3303().loadModel(new class_2960(id.method_12836(), "item/" + id.method_12832()));
    }
}
