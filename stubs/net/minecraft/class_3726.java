// Stand-in for Minecraft's ShapeContext (Yarn name): which entity (if any) a shape is asked for.
package net.minecraft;

public interface class_3726 {
    static class_3726 absent() {
        return () -> null;
    }

    static class_3726 of(class_1297 entity) {
        return () -> entity;
    }

    class_1297 getEntity();
}
