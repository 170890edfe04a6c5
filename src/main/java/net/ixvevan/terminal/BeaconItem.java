/*
 * Beacon item: on use, the client starts a first-person activation animation by setting static
 * fields on BeaconFirstPersonRenderer, and the server returns a pass result. Two static helpers
 * read the beacon's UUID and label from the stack's NBT for other code.
 */
package net.ixvevan.terminal;

import java.util.UUID;

import net.ixvevan.terminal.client.BeaconFirstPersonRenderer;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public class BeaconItem extends class_1792 {
    public BeaconItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(
            class_1937 world, class_1657 user,
            class_1268 hand) {
        if (world.field_9236) {
            // activate animation
            if (BeaconFirstPersonRenderer.activateTimer <= 0) {
                BeaconFirstPersonRenderer.activateTimer = 1;
                BeaconFirstPersonRenderer.activateFired = false;
            }
            return class_1271.method_29237(user.method_5998(hand), true);
        }
        // The server side does nothing and passes with the unchanged stack.
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** Get the UUID from a beacon item stack NBT */
    public static UUID getBeaconUUID(class_1799 stack) {
        // Needs both a tag and a BeaconUUID entry stored as a UUID; otherwise the result is null.
        if (stack.method_7985() && stack.method_7969().method_25928("BeaconUUID")) {
            return stack.method_7969().method_25926("BeaconUUID");
        }
        return null;
    }

    /** Get custom label from a beacon item stack. */
    public static String getBeaconLabel(class_1799 stack) {
        // A missing tag or key gives an empty string instead of null.
        if (stack.method_7985() && stack.method_7969().method_10545("BeaconLabel")) {
            return stack.method_7969().method_10558("BeaconLabel");
        }
        return "";
    }
}
