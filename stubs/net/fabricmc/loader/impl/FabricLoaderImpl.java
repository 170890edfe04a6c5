// Fabric Loader stand-in: reads fabric.mod.json from the classpath, runs Bootstrap, then creates and runs the "main" entrypoints and, for a client, the "client" ones, as the game does.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.Bootstrap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricLoaderImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static boolean mainDone;
    private static boolean clientDone;

    private FabricLoaderImpl() {
    }

    /** Boots once per JVM: main entrypoints on the first call, client ones on the first call with client true. */
    public static synchronized void boot(boolean client) {
        if (!mainDone) {
            Bootstrap.initialize();
            for (String name : entrypoints("main")) {
                LOGGER.info("Running main entrypoint {}", name);
                ((ModInitializer) create(name)).onInitialize();
            }
            mainDone = true;
        }
        if (client && !clientDone) {
            for (String name : entrypoints("client")) {
                LOGGER.info("Running client entrypoint {}", name);
                ((ClientModInitializer) create(name)).onInitializeClient();
            }
            clientDone = true;
        }
    }

    /** The class names listed under entrypoints.<kind> in every fabric.mod.json on the classpath. */
    private static List<String> entrypoints(String kind) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(kind)) continue;
                    for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                        // Only "value" is read from an object entry, so its "adapter" is ignored,
                        // unlike Fabric Loader.
                        names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    private static Object create(String className) {
        try {
            // Only a class with a no-argument constructor works here; Fabric's default adapter
            // also takes Class::member references.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
