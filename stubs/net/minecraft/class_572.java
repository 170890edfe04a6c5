// Stand-in for Minecraft's BipedEntityModel (Yarn name): the parts armor renderers attach to, posed from the entity.
package net.minecraft;

public class class_572<T extends class_1309> {
    public final class_630 field_3398 = new class_630(0, 0, 0);
    public final class_630 field_3391 = new class_630(0, 0, 0);
    public final class_630 field_3392 = new class_630(-1.9F, 12, 0);
    public final class_630 field_3397 = new class_630(1.9F, 12, 0);

    /** The head follows the entity's look relative to its body. */
    public void setAngles(T entity) {
        // Poses only the head; the game also swings arms and legs.
        field_3398.yaw = (float) Math.toRadians(entity.field_6241 - entity.field_6283);
        field_3398.pitch = (float) Math.toRadians(entity.method_36455());
    }
}
