/*
 * Keeps a client-side list of waypoints: one fixed bunker point plus one entry per beacon entity
 * in the loaded world, refreshed by tick(). Color and visibility choices live in maps keyed by
 * UUID, so they are reapplied when an entry with the same id is created again. A beacon that
 * leaves the loaded world keeps its last known position until the player comes within
 * REMOVE_RADIUS of it. At that point its entry is dropped, but its color and visibility stay
 * saved.
 */
package net.ixvevan.terminal.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixvevan.terminal.entity.BeaconEntity;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class BeaconWaypointManager {

    public static final BeaconWaypointManager INSTANCE = new BeaconWaypointManager();

    /**
     * A mutable entry: id is fixed, while position, name, color and visibility are rewritten in
     * place by the manager.
     */
    public static class Waypoint {
        public final UUID id;
        public String name;
        public class_243 position;
        public int colorR, colorG, colorB;
        public WaypointType type;
        /**
         * Only entries with this flag set go through the removal pass in tick; the bunker entry
         * has it false and is never removed there.
         */
        public boolean isBeaconEntity;
        public boolean visible = true;

        public Waypoint(UUID id, String name, class_243 position,
                        int r, int g, int b, WaypointType type, boolean isBeaconEntity) {
            this.id             = id;
            this.name           = name;
            this.position       = position;
            this.colorR         = r;
            this.colorG         = g;
            this.colorB         = b;
            this.type           = type;
            this.isBeaconEntity = isBeaconEntity;
        }
    }

    public enum WaypointType {
        BUNKER("beacon_icon_bunker"),
        BEACON("beacon_icon_marker");

        public final String textureName;
        WaypointType(String textureName) { this.textureName = textureName; }
    }

    /**
     * Copy-on-write lets tick call removeIf on this list while a for-each over the same list is
     * running; the loop keeps walking its earlier snapshot.
     */
    private final List<Waypoint> waypoints = new CopyOnWriteArrayList<>();

    /**
     * clear() does not empty these two maps, so a beacon that disappears and later returns gets
     * its color and visibility back.
     */
    private final Map<UUID, int[]>     savedColors     = new HashMap<>();
    private final Map<UUID, Boolean>   savedVisibility = new HashMap<>();
    private final Map<UUID, class_243> savedPositions  = new HashMap<>();

    private static final double REMOVE_RADIUS = 32.0;

    private BeaconWaypointManager() {}

    public void clear() {
        waypoints.clear();
        savedPositions.clear();
    }
    public List<Waypoint> getWaypoints() { return Collections.unmodifiableList(waypoints); }

    public void addBunkerWaypoint(class_243 pos) {
        // A name-based UUID from a constant string gives the same id on every call, so the bunker
        // is updated in place instead of being added twice.
        UUID bunkerId = UUID.nameUUIDFromBytes("bunker".getBytes());
        String name   = class_2561.method_43471("waypoint.fnaf_terminal.bunker").getString();
        // An existing entry is only moved and renamed here; saved settings are applied only when
        // the entry is first created.
        for (Waypoint wp : waypoints) {
            if (wp.id.equals(bunkerId)) { wp.position = pos; wp.name = name; return; }
        }
        Waypoint wp = new Waypoint(bunkerId, name, pos, 0x00, 0xFF, 0xAA, WaypointType.BUNKER, false);
        applySavedSettings(wp);
        waypoints.add(wp);
    }

    private void applySavedSettings(Waypoint wp) {
        int[] color = savedColors.get(wp.id);
        // Colors are stored as three ints in r, g, b order.
        if (color != null) { wp.colorR = color[0]; wp.colorG = color[1]; wp.colorB = color[2]; }
        Boolean visible = savedVisibility.get(wp.id);
        if (visible != null) wp.visible = visible;
    }

    private String displayName(String entityName) {
        // A null or empty label falls back to the translated default beacon item name.
        return (entityName != null && !entityName.isEmpty())
            ? entityName
            : class_2561.method_43471("item.fnaf_terminal.beacon").getString();
    }

    private void upsertBeacon(UUID id, String entityName, class_243 pos) {
        for (Waypoint wp : waypoints) {
            if (wp.id.equals(id)) { wp.position = pos; wp.name = displayName(entityName); return; }
        }
        Waypoint wp = new Waypoint(id, displayName(entityName), pos,
            0x00, 0xD2, 0xFF, WaypointType.BEACON, true);
        applySavedSettings(wp);
        waypoints.add(wp);
    }

    public void setBeaconColor(UUID id, int r, int g, int b) {
        // The color is saved even when no waypoint has this id yet, so a beacon that appears later
        // starts with this color.
        savedColors.put(id, new int[]{r, g, b});
        for (Waypoint wp : waypoints) {
            if (wp.id.equals(id)) { wp.colorR = r; wp.colorG = g; wp.colorB = b; return; }
        }
    }

    /**
     * Unknown ids are ignored, so visibility is only saved for a waypoint that is currently
     * listed.
     */
    public void toggleVisible(UUID id) {
        for (Waypoint wp : waypoints) {
            if (wp.id.equals(id)) {
                wp.visible = !wp.visible;
                savedVisibility.put(id, wp.visible);
                return;
            }
        }
    }

    public void tick() {
        class_310 client = class_310.method_1551();
        // With no loaded world nothing is refreshed, and the list keeps its last contents.
        if (client.field_1687 == null) return;

        // Called on every tick at (0.5, 2000.5, 0.5); after the first call the entry exists, so
        // later calls only reset its position and name.
        addBunkerWaypoint(new class_243(0.5, 2000.5, 0.5));

        Set<UUID> present = new HashSet<>();

        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof BeaconEntity beacon)) continue;
            UUID id = beacon.getBeaconId();
            if (id == null) continue;

            present.add(id);
            // The marker sits 0.6 above the entity; for example, an entity at y 64.0 gives a
            // waypoint at y 64.6.
            class_243 pos = beacon.method_19538().method_1031(0, 0.6, 0);
            savedPositions.put(id, pos);
            upsertBeacon(id, beacon.getLabel(), pos);
        }

        class_243 playerPos = client.field_1724 != null ? client.field_1724.method_19538() : null;

        // Beacons no longer loaded keep their last position; once the player is close and it's still gone, drop it
        for (Waypoint wp : waypoints) {
            if (!wp.isBeaconEntity || present.contains(wp.id)) continue;

            // If no saved position exists (for example after clear()), the waypoint's current
            // position is used.
            class_243 last = savedPositions.getOrDefault(wp.id, wp.position);
            wp.position = last;

            // A null player skips removal. For example, a beacon last seen at (100, 64.6, 100)
            // with the player at (110, 64, 100) is about 10 away and is removed; at 40 away it
            // stays.
            if (playerPos != null && playerPos.method_1022(last) <= REMOVE_RADIUS) {
                // Color and visibility are stored before removal so that upsertBeacon restores
                // them if the id comes back.
                savedColors.put(wp.id, new int[]{wp.colorR, wp.colorG, wp.colorB});
                savedVisibility.put(wp.id, wp.visible);
                savedPositions.remove(wp.id);
                waypoints.removeIf(w -> w.id.equals(wp.id));
            }
        }
    }
}
