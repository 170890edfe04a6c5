package net.ixvevan.terminal.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_1297;
import net.minecraft.class_2960;

public class SubmarineLightC2S {
    public static final class_2960 ID = new class_2960("fnaf_terminal", "sub_light");
    public static void register() {
        // Runs on the server thread because the vehicle lookup and the light toggle touch game
        // state. The packet carries no data, and it has no effect unless the sender is riding a
        // SubmarineEntity.
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> server.execute(() -> {
            class_1297 vehicle = player.method_5854();
            if (vehicle instanceof SubmarineEntity sub) sub.toggleLight();
        }));
    }
    public static void send() {
        ClientPlayNetworking.send(ID, PacketByteBufs.empty());
    }
}
