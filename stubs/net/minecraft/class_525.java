// Stand-in for Minecraft's CreateWorldScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_525 extends class_437 {
    public final class_8100 field_42172 = new class_8100();
    private final class_437 parent;

    private class_525(class_437 parent) {
        super(class_2561.method_43471("selectWorld.create"));
        this.parent = parent;
    }

    public static void method_31130(class_310 client, class_437 parent) {
        // Opens at once; the game first loads data packs behind a message screen.
        client.method_1507(new class_525(parent));
    }

    @Override
    protected void method_25426() {
        // Only a name field and two buttons, without the game's option tabs.
        class_342 name = new class_342(field_22793, field_22789 / 2 - 104, 60, 208, 20, class_2561.method_43471("selectWorld.enterName"));
        name.method_1852(field_42172.method_48715());
        name.method_1863(field_42172::method_48710);
        method_37063(name);
        method_37063(class_4185.method_46430(class_2561.method_43471("selectWorld.create"), b -> method_2736()).method_46434(field_22789 / 2 - 155, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419()).method_46434(field_22789 / 2 + 5, field_22790 - 28, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        context.method_27534(field_22793, title, field_22789 / 2, 20, 0xFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    protected void method_2736() {
        field_22787.method_41735().createAndStart(field_42172);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
