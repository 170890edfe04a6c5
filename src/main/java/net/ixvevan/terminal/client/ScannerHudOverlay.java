/*
 * Shows a HUD note when the player is looking at a block or entity that has already been scanned.
 * Each frame it checks that subnauticaMode is on, no screen is open, and either hand holds the
 * scanner. It then builds a string id from the crosshair hit and looks it up in
 * ScannerData.getScannedList; on a match it draws the name and a translated line centered below
 * the screen middle. register adds one new instance to the HUD event on every call.
 */
package net.ixvevan.terminal.client;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.ixvevan.terminal.ScannerData;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

/**
 * Subnautica modunda tarayıcı tutulurken, bakılan blok/varlık zaten
 * taranmışsa adını ve "zaten tarandı" yazısını crosshair altında gösterir.
 */
public class ScannerHudOverlay implements HudRenderCallback {
    public static void register() {
        HudRenderCallback.EVENT.register(new ScannerHudOverlay());
    }

    @Override
    public void onHudRender(class_332 drawContext, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1755 != null) return; // envanter/menü açıkken gerek yok
        if (!TerminalMod.subnauticaMode) return;

        class_1799 main = client.field_1724.method_6047();
        class_1799 off = client.field_1724.method_6079();
        boolean holding = main.method_31574(TerminalMod.SCANNER) || off.method_31574(TerminalMod.SCANNER);
        if (!holding) return;

        class_239 hit = client.field_1765;
        // A null hit or a hit of type field_1333 draws nothing; type field_1332 is handled as a
        // block hit, and any other type is cast to an entity hit.
        if (hit == null || hit.method_17783() == class_239.class_240.field_1333) return;

        String id;
        String name;
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hit).method_17777();
            class_2248 block = client.field_1687.method_8320(pos).method_26204();
            // Dev bitki bloğu sabit bir tarama kimliği kullanır.
            id = block == TerminalMod.GIANT_PLANT_BLOCK
                ? "fnaf_terminal:giant_plant"
                : class_7923.field_41175.method_10221(block).toString();
            name = block.method_9518().getString();
        } else {
            class_1297 entity = ((class_3966) hit).method_17782();
            // Entity ids come from the entity type's registry id, so all entities of one type
            // share one scan entry.
            id = class_1299.method_5890(entity.method_5864()).toString();
            name = class_2561.method_43471(entity.method_5864().method_5882()).getString();
        }

        List<String> scanned = ScannerData.getScannedList(client.field_1724);
        // Matching is by exact string, so these ids must use the same format as the stored scan
        // entries.
        if (scanned == null || !scanned.contains(id)) return;

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        // Integer halves of the scaled window size; the two lines sit 12 and 24 units below the
        // center.
        int cx = sw / 2;
        int cy = sh / 2;

        // Crosshair'in hemen altında, gölgeli iki satır.
        drawContext.method_25300(client.field_1772, name, cx, cy + 12, 0xAAAAAA);
        drawContext.method_25300(client.field_1772,
                class_2561.method_43471("scanner.already_scanned").getString(), cx, cy + 24, 0x666666);
    }
}
