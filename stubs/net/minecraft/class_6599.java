// Stand-in for Minecraft's KeybindsScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

/**
 * Keys are only listed as text here, while the game's screen shows a scrolling list with a button
 * per key to rebind it and a reset-all button.
 */
public class class_6599 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43471("controls.keybinds.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419()).method_46434(field_22789 / 2 - 155 + 160, field_22790 - 29, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        context.method_27534(field_22793, title, field_22789 / 2, 8, 0xFFFFFF);
        for (int i = 0; i < options.allKeys.size(); i++) {
            class_304 key = options.allKeys.get(i);
            context.method_27535(field_22793, class_2561.method_43471(key.getTranslationKey()), field_22789 / 2 - 150, 24 + i * 10, 0xFFFFFF);
            context.method_25303(field_22793, key.getBoundKeyName(), field_22789 / 2 + 90, 24 + i * 10, 0xFFFFFF);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    // Closing writes the options, as the game's options screens do.
    @Override
    public void method_25432() {
        options.method_1640();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
