package net.ixvevan.terminal.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_2960;

public class SubmarineLightC2S {
    public static final class_2960 ID = new class_2960("fnaf_terminal", "sub_light");
    public static void register() {
        // Runs on the server thread because the pilot lookup and the light toggle touch game
        // state. The packet carries no data, and it has no effect unless the sender pilots a
        // SubmarineEntity.
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> server.execute(() -> {
            SubmarineEntity sub = SubmarineEntity.PILOTS.get(player.method_5667());
            if (sub != null) sub.toggleLight();
        }));
    }
    public static void send() {
        ClientPlayNetworking.send(ID, PacketByteBufs.empty());
    }
}
