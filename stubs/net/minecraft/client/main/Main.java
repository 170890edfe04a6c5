// The launcher of the stand-in (plumbing, not the game's own Main): boots the loader with every entrypoint, opens
// the title screen and, given a world name, loads or creates that world, joins it and runs the given number of ticks
// (server tick, client tick, one frame each), logging what it does and what the frames drew.
package net.minecraft.client.main;

import java.io.File;
import java.nio.file.Files;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.RenderRecorder;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_5616;
import net.minecraft.class_8100;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");
    private static final class_2960 MOD_WORLD_TYPE = new class_2960("fnaf_terminal", "subnautica");

    private Main() {
    }

    // Arguments: [world name] [ticks, default 100].
    public static void main(String[] args) {
        // The world name and tick count are positional here, unlike the game's Main, which reads
        // named options such as --gameDir and --username.
        String worldName = args.length > 0 ? args[0] : null;
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 100;
        FabricLoaderImpl.boot(true);
        LOGGER.info("Client registrations: {} block-entity renderers, {} entity renderers, {} builtin item renderers, {} armor renderers, {} client receivers",
                class_5616.count(), EntityRendererRegistry.count(), BuiltinItemRendererRegistry.INSTANCE.count(), ArmorRenderer.RENDERERS.size(), ClientPlayNetworking.count());
        class_310 client = new class_310(new File("run"));
        client.method_1507(null);
        client.render();
        LOGGER.info("Title screen {}: {}", client.field_1755.getClass().getSimpleName(), frameSummary());
        if (worldName == null) return;
        if (Files.isRegularFile(client.method_1586().getSavesDirectory().resolve(worldName).resolve("level.dat"))) {
            client.method_41735().method_41894(client.field_1755, worldName);
        } else {
            class_8100 creator = new class_8100();
            creator.method_48710(worldName);
            creator.method_48732().stream().filter(t -> t.preset().equals(MOD_WORLD_TYPE)).findFirst().ifPresent(creator::method_48705);
            client.method_41735().createAndStart(creator);
        }
        for (int i = 1; i <= ticks && client.isRunning(); i++) {
            // The server ticks on this thread, in step with each client tick and frame, unlike the
            // game, whose integrated server runs on a thread of its own.
            if (!client.isPaused()) client.getServer().tick();
            client.tick();
            client.render();
            if (i == 1 || i % 20 == 0 || i == ticks) {
                LOGGER.info("Tick {}: player at {}, screen {}; frame: {}", i, client.field_1724.method_19538(),
                        client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName(), frameSummary());
            }
        }
        client.disconnect();
        LOGGER.info("Left the world after {} ticks", ticks);
    }

    private static String frameSummary() {
        int vertices = RenderRecorder.LAYERS.values().stream().mapToInt(java.util.List::size).sum();
        return RenderRecorder.TEXTS.size() + " texts, " + RenderRecorder.FILLS.size() + " fills, " + RenderRecorder.TEXTURES.size()
                + " textures, " + RenderRecorder.ITEMS.size() + " items, " + RenderRecorder.LAYERS.size() + " layers with " + vertices
                + " vertices, " + class_490.DRAWN.size() + " entities in screens";
    }
}
