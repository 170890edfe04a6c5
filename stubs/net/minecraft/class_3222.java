// Stand-in for Minecraft's ServerPlayerEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** The server is the world's ({@code method_5682}). */
    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** Moves the player at once (no interpolation from the old spot). The stand-in runs one world, the player's own. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        field_6241 = field_6283 = yaw;
        prevX = x;
        prevY = y;
        prevZ = z;
        field_5982 = yaw;
        prevPitch = pitch;
    }

    /** Recorded here, and shown by the client's player of the same uuid (the game sends it in a packet). */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        super.method_7353(message, overlay);
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player != null && player.method_5667().equals(method_5667())) player.method_7353(message, overlay);
    }
}
