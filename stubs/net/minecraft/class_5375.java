// Stand-in for Minecraft's PackScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class class_5375 extends class_437 {
    private final class_3283 packManager;
    private final Consumer<class_3283> applier;
    private final Path packsDir;

    public class_5375(class_3283 packManager, Consumer<class_3283> applier, Path packsDir, class_2561 title) {
        super(title);
        this.packManager = packManager;
        this.applier = applier;
        this.packsDir = packsDir;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419()).method_46434(field_22789 / 2 - 75, field_22790 - 48, 150, 20).method_46431());
    }

    @Override
    public void method_25419() {
        applier.accept(packManager);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        context.method_27534(field_22793, title, field_22789 / 2, 8, 0xFFFFFF);
        // Pack names are only drawn as text, rescanned each frame; the game shows two selectable
        // pack lists and an open-folder button instead.
        List<String> lines = new ArrayList<>(packManager.getEnabledNames());
        if (Files.isDirectory(packsDir)) {
            try (Stream<Path> packs = Files.list(packsDir)) {
                packs.forEach(p -> lines.add(p.getFileName().toString()));
            } catch (IOException ignored) {
            }
        }
        for (int i = 0; i < lines.size(); i++) context.method_25300(field_22793, lines.get(i), field_22789 / 2, 32 + i * 12, 0xFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
