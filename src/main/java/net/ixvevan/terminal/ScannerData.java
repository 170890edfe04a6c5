/*
 * Tracks which scan ids each player has catalogued, with a per-player server map keyed by UUID and
 * a single client-side list. addScan stores a new id on the server and then calls sync, which
 * sends the player's whole list. setClientScans replaces the client list with what arrives.
 * hasScanned and getScannedList choose the client list or the server map by checking whether the
 * player's world is a client world.
 */
package net.ixvevan.terminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class ScannerData {
    public static final class_2960 SYNC_ID = new class_2960("fnaf_terminal", "scanner_sync");
    private static final List<String> clientScannedObjects = new ArrayList<>();
    private static final HashMap<UUID, List<String>> serverDatabase = new HashMap<>();

    public static boolean hasScanned(class_1657 player, String id) {
        if (player.method_37908().method_8608()) return clientScannedObjects.contains(id);
        // computeIfAbsent stores an empty list on the first query, so a lookup also registers the
        // player in the map.
        return serverDatabase.computeIfAbsent(player.method_5667(), u -> new ArrayList<>()).contains(id);
    }
    public static boolean hasScan(String id) { return clientScannedObjects.contains(id); }

    public static void addScan(class_3222 player, String id) {
        List<String> scans = serverDatabase.computeIfAbsent(player.method_5667(), u -> new ArrayList<>());
        // A duplicate id is neither stored nor synced, so repeats send no packet.
        if (!scans.contains(id)) {
            scans.add(id);
            sync(player);
        }
    }

    public static List<String> getScannedList(class_1657 player) {
        // Both branches return copies, so callers cannot change the stored lists.
        if (player.method_37908().method_8608()) return new ArrayList<>(clientScannedObjects);
        return new ArrayList<>(serverDatabase.computeIfAbsent(player.method_5667(), u -> new ArrayList<>()));
    }

    public static void setClientScans(List<String> scans) {
        // Clearing first makes each sync replace the client list rather than merge into it.
        clientScannedObjects.clear();
        clientScannedObjects.addAll(scans);
    }

    public static void sync(class_3222 player) {
        class_2540 buf = PacketByteBufs.create();
        List<String> scans = getScannedList(player);
        // The packet is an int count followed by that many strings, and the reader must read them
        // in the same order.
        buf.writeInt(scans.size());
        for (String id : scans) {
            buf.method_10814(id);
        }
        ServerPlayNetworking.send(player, SYNC_ID, buf);
    }

    public static void syncToClient(class_3222 player) {
        sync(player);
    }
}
