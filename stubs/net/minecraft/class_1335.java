// Stand-in for Minecraft's MoveControl (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1335 {
    protected final class_1308 entity;
    protected double field_6370, field_6369, field_6367;
    protected double field_6372;
    protected class_1336 field_6374 = class_1336.field_6377;

    public class_1335(class_1308 entity) {
        this.entity = entity;
    }

    public void method_6239(double x, double y, double z, double speed) {
        field_6370 = x;
        field_6369 = y;
        field_6367 = z;
        field_6372 = speed;
        field_6374 = class_1336.field_6378;
    }

    /** Turns toward a pending target and walks at speed times the movement-speed attribute; otherwise stands. */
    public void method_6240() {
        if (field_6374 != class_1336.field_6378) {
            entity.method_5930(0.0f);
            return;
        }
        field_6374 = class_1336.field_6377;
        double dx = field_6370 - entity.method_23317(), dz = field_6367 - entity.method_23321();
        // The game's MoveControl also counts the height difference in this distance and jumps
        // toward higher targets; this stub compares only the horizontal distance and never jumps.
        if (dx * dx + dz * dz < 2.5E-7) {
            entity.method_5930(0.0f);
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
        entity.method_36456(entity.method_36454() + class_3532.method_15363(class_3532.method_15393(yaw - entity.method_36454()), -90.0f, 90.0f));
        float speed = (float) (field_6372 * entity.method_26825(class_5134.field_23719));
        entity.setMovementSpeed(speed);
        entity.method_5930(speed);
    }

    public enum class_1336 {
        @Named("WAIT") field_6377,
        @Named("MOVE_TO") field_6378
    }
}
