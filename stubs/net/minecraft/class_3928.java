// Stand-in for Minecraft's LevelLoadingScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_3928 extends class_437 {
    private final class_3953 progressProvider;

    public class_3928(class_3953 progressProvider) {
        super(class_2561.method_43473());
        this.progressProvider = progressProvider;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        context.method_25300(field_22793, progressProvider.method_17679() + "%", field_22789 / 2, field_22790 / 2 - 30, 0xFFFFFF);
    }

    /**
     * Swallows every key, Esc included; vanilla blocks Esc through its close-on-Esc check instead.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
}
