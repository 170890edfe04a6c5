// Stand-in for Minecraft's ClientPlayNetworkHandler (Yarn name), so that this mod runs without the game.
// Instead of the game's packets it copies the integrated server's state into the client world each tick
// (entities, block entities with their update packets, sounds) and hands the player's input to the server player.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_634 {
    private final class_310 client;
    private final MinecraftServer server;
    private final class_638 world;
    private float sentYaw = Float.NaN, sentPitch = Float.NaN;
    private int soundsSeen, chatSeen, overlaySeen;

    public class_634(class_310 client, MinecraftServer server, class_638 world) {
        this.client = client;
        this.server = server;
        this.world = world;
    }

    public class_3222 getServerPlayer() {
        return server.method_3760().method_14602(client.field_1724.method_5667());
    }

    // The host turned the player: the server player takes the new look.
    public void sendLook() {
        class_746 player = client.field_1724;
        if (player.method_36454() == sentYaw && player.method_36455() == sentPitch) return;
        class_3222 serverPlayer = getServerPlayer();
        serverPlayer.method_36456(player.method_36454());
        serverPlayer.method_36457(player.method_36455());
    }

    // The movement input the client player ended the tick with, and the jump and sneak keys.
    public void sendMovement() {
        class_746 player = client.field_1724;
        class_3222 serverPlayer = getServerPlayer();
        serverPlayer.field_6250 = player.field_6250;
        serverPlayer.field_6212 = player.field_6212;
        serverPlayer.setJumping(client.field_1690.field_1903.method_1434());
        serverPlayer.setSneaking(client.field_1690.field_1832.method_1434());
    }

    public void mirror() {
        class_3218 serverWorld = server.method_30002();
        class_746 player = client.field_1724;
        int range = client.field_1690.method_42503().method_41753() * 16;
        Set<Integer> seen = new HashSet<>();
        for (class_1297 entity : serverWorld.iterateEntities()) {
            // The client always follows its own player, wherever the server moved it.
            if (entity.method_31481() || entity.method_5628() != player.method_5628() && !inRange(entity.method_24515(), range)) continue;
            seen.add(entity.method_5628());
            class_1297 copy = world.method_8469(entity.method_5628());
            if (copy == null) {
                copy = entity.method_5864().method_5883(world);
                if (copy == null) continue;
                copy.method_5838(entity.method_5628());
                world.addEntity(copy);
            }
            copy.mirrorFrom(entity);
        }
        for (class_1297 copy : world.iterateEntities()) {
            if (!seen.contains(copy.method_5628()) && copy != player) copy.method_31472();
        }
        sentYaw = player.method_36454();
        sentPitch = player.method_36455();
        mirrorBlockEntities(serverWorld, range);
        playServerSounds(serverWorld);
        class_3222 serverPlayer = getServerPlayer();
        chatSeen = forward(serverPlayer.chatMessages, player.chatMessages, chatSeen);
        overlaySeen = forward(serverPlayer.overlayMessages, player.overlayMessages, overlaySeen);
    }

    // Messages the server sent its player since the last tick (the game's message packets).
    private static int forward(List<class_2561> sent, List<class_2561> shown, int seen) {
        if (seen > sent.size()) seen = 0;
        shown.addAll(sent.subList(seen, sent.size()));
        return sent.size();
    }

    // Around the server player, as the game's view distance is (so the own player is always in range, also after a teleport).
    private boolean inRange(class_2338 pos, int range) {
        class_2338 center = getServerPlayer().method_24515();
        return Math.abs(pos.method_10263() - center.method_10263()) <= range && Math.abs(pos.method_10260() - center.method_10260()) <= range;
    }

    // New block entities come with their initial chunk data, changed ones (updateListeners) with their update packet.
    private void mirrorBlockEntities(class_3218 serverWorld, int range) {
        Set<class_2338> present = new HashSet<>();
        for (class_2586 entity : serverWorld.getBlockEntities()) {
            class_2338 pos = entity.getPos();
            if (entity.isRemoved() || !inRange(pos, range)) continue;
            present.add(pos);
            class_2586 copy = world.blockEntities.get(pos);
            if (copy == null || copy.method_11017() != entity.method_11017()) {
                copy = entity.method_11017().instantiate(pos, entity.method_11010());
                copy.setWorld(world);
                copy.method_11014(entity.method_16887());
                world.blockEntities.put(pos, copy);
            } else if (serverWorld.blockUpdates.contains(pos) && entity.method_38235() instanceof class_2622 packet) {
                copy.method_11014(packet.getNbt());
            }
            copy.method_31664(entity.method_11010());
        }
        serverWorld.blockUpdates.clear();
        world.blockEntities.values().removeIf(copy -> {
            if (present.contains(copy.getPos())) return false;
            copy.markRemoved();
            return true;
        });
    }

    // Sounds the server played near the player, except the ones the player made itself (the game's sound packets).
    private void playServerSounds(class_3218 serverWorld) {
        List<class_1937.PlayedSound> sounds = serverWorld.playedSounds;
        if (soundsSeen > sounds.size()) soundsSeen = 0;
        class_746 player = client.field_1724;
        for (class_1937.PlayedSound s : sounds.subList(soundsSeen, sounds.size())) {
            boolean own = s.except() != null && s.except().method_5667().equals(player.method_5667());
            double reach = 16.0 * Math.max(1.0F, s.volume());
            if (!own && player.method_5707(new class_243(s.x(), s.y(), s.z())) <= reach * reach) {
                world.playSound(s.x(), s.y(), s.z(), s.sound(), s.category(), s.volume(), s.pitch());
            }
        }
        soundsSeen = sounds.size();
    }
}
