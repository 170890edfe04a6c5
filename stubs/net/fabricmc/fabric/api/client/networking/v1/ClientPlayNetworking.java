// Stand-in for Fabric API's ClientPlayNetworking: mod packets between the client and the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final List<ServerPlayNetworking.Packet> FROM_SERVER = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Queues a copy of the bytes for the integrated server, sent as the client's player. */
    public static void send(class_2960 id, class_2540 buf) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.queueFromClient(client.field_1724.method_5667(), id, PacketByteBufs.copy(buf));
    }

    /** Stand-in plumbing: how many channels have a client receiver (the launcher logs it). */
    public static int count() {
        return RECEIVERS.size();
    }

    /** Stand-in plumbing: a server packet for the player {@code player}. */
    public static synchronized void queueFromServer(UUID player, class_2960 id, class_2540 copy) {
        FROM_SERVER.add(new ServerPlayNetworking.Packet(player, id, copy));
    }

    /** Stand-in plumbing: the client calls this at the start of each client tick; packets for other players are dropped. */
    public static void deliverPending(class_310 client) {
        List<ServerPlayNetworking.Packet> packets;
        synchronized (ClientPlayNetworking.class) {
            packets = new ArrayList<>(FROM_SERVER);
            FROM_SERVER.clear();
        }
        PacketSender sender = ClientPlayNetworking::send;
        for (ServerPlayNetworking.Packet packet : packets) {
            PlayChannelHandler receiver = RECEIVERS.get(packet.id());
            if (receiver != null && client.field_1724 != null && packet.player().equals(client.field_1724.method_5667())) {
                receiver.receive(client, client.method_1562(), packet.buf(), sender);
            }
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
