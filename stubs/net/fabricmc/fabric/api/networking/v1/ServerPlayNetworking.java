// Stand-in for Fabric API's ServerPlayNetworking: mod packets between the client and the integrated server.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final List<Packet> FROM_CLIENT = new ArrayList<>();
    /** Stand-in plumbing for tests: the id of every client packet the server delivered to its receiver, in order. */
    public static final List<class_2960> RECEIVED = new ArrayList<>();

    private ServerPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Queues a copy of the bytes for the client whose player is {@code player}, delivered at its next tick. */
    public static void send(class_3222 player, class_2960 id, class_2540 buf) {
        ClientPlayNetworking.queueFromServer(player.method_5667(), id, PacketByteBufs.copy(buf));
    }

    /** Stand-in plumbing: a client packet, delivered at the server's next tick start. */
    public static synchronized void queueFromClient(UUID sender, class_2960 id, class_2540 copy) {
        FROM_CLIENT.add(new Packet(sender, id, copy));
    }

    /** Stand-in plumbing: called by MinecraftServer.tick() first. */
    public static void deliverPending(MinecraftServer server) {
        List<Packet> packets;
        synchronized (ServerPlayNetworking.class) {
            packets = new ArrayList<>(FROM_CLIENT);
            FROM_CLIENT.clear();
        }
        // Receivers run here on the server thread at tick start, while Fabric API calls them on
        // the network thread.
        for (Packet packet : packets) {
            class_3222 player = server.method_3760().method_14602(packet.player());
            PlayChannelHandler receiver = RECEIVERS.get(packet.id());
            if (player == null || receiver == null) continue;
            RECEIVED.add(packet.id());
            receiver.receive(server, player, server.method_3760().getHandler(player), packet.buf(),
                    (id, buf) -> send(player, id, buf));
        }
    }

    public record Packet(UUID player, class_2960 id, class_2540 buf) {
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
