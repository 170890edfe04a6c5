/*
 * Lets the player rename a beacon entity. The text field starts with the current name and is
 * capped at 32 characters. The done button trims the text, sends the entity id, new name and
 * beacon UUID on TerminalMod.BEACON_SAVE_NAME_PACKET, then closes. Cancel closes without sending
 * anything. Each frame a tinted, outlined panel and a title are drawn before the superclass call
 * draws its content.
 */
package net.ixvevan.terminal.client;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class BeaconLabelScreen extends class_437 {

    /**
     * Written first in the packet, ahead of the name and beaconId, so the receiver must read an
     * int, a string and a UUID in that order.
     */
    private final int   entityId;
    private final UUID beaconId;
    private class_342 nameField;
    /**
     * Prefills the field; a null name shows as an empty field rather than failing.
     */
    private String originalName;

    public BeaconLabelScreen(int entityId, String currentName, UUID beaconId) {
        super(class_2561.method_43471("screen.fnaf_terminal.beacon_rename"));
        this.entityId     = entityId;
        this.beaconId     = beaconId;
        this.originalName = currentName;
    }

    @Override
    protected void method_25426() {
        // Layout is recomputed from the current width and height each time method_25426 runs, so
        // the widgets follow the window size.
        int centerX = this.field_22789  / 2;
        int centerY = this.field_22790 / 2;

        nameField = new class_342(
            this.field_22793, centerX - 100, centerY - 40, 200, 20, class_2561.method_43470("Name")
        );
        nameField.method_1852(originalName != null ? originalName : "");
        nameField.method_1880(32);
        this.method_37063(nameField);
        this.method_48265(nameField);

        // Done saves before it closes, while cancel below only closes, so a cancelled edit never
        // reaches the server.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.done"), btn -> { saveName(); this.method_25419(); }
        ).method_46434(centerX - 100, centerY + 10, 90, 20).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("gui.cancel"), btn -> this.method_25419()
        ).method_46434(centerX + 10, centerY + 10, 90, 20).method_46431());
    }

    private void saveName() {
        // Only outer spaces are removed, so a name of only spaces goes out as an empty string;
        // nothing here rejects it.
        String newName = nameField.method_1882().trim();
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(entityId);
        buf.method_10814(newName);
        buf.method_10797(beaconId);
        ClientPlayNetworking.send(TerminalMod.BEACON_SAVE_NAME_PACKET, buf);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx);

        // For example, a 400x300 window gives a panel from x 80 to 320 and y 90 to 200, with the
        // title centred at y 80, just above the panel.
        int centerX = this.field_22789  / 2;
        int centerY = this.field_22790 / 2;

        ctx.method_25294(centerX - 120, centerY - 60, centerX + 120, centerY + 50, 0xCC0A0A1A);
        ctx.method_49601(centerX - 120, centerY - 60, 240, 110, 0x4400D2FF);
        ctx.method_27534(
            field_22793,
            class_2561.method_43471("screen.fnaf_terminal.beacon_rename"),
            centerX, centerY - 70, 0x00D2FF
        );

        // The superclass call comes after the panel fill so whatever it draws lands on top of the
        // panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes the screen directly and reports the key as handled; every other key
        // goes to the superclass.
        if (keyCode == 256) { this.method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
