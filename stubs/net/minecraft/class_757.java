// Stand-in for Minecraft's GameRenderer (Yarn name): one frame of world and hand rendering, recorded, not shown.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944("position_color");
    private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");
    /** The stand-in has no light engine: everything is lit as at full block and sky light. */
    private static final int LIGHT = 0xF000F0;
    /**
     * A fixed 64-block cut-off for block entities and entities, where the game culls them by
     * frustum and its own render-distance settings.
     */
    private static final double RENDER_DISTANCE = 64;
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_759 heldItemRenderer;

    private record Context(class_4587 matrixStack, class_4597 consumers, class_4184 camera) implements WorldRenderContext {}

    public class_757(class_310 client) {
        this.client = client;
        heldItemRenderer = new class_759(client);
    }

    public static class_5944 method_34540() { return POSITION_COLOR; }

    public static class_5944 method_34543() { return POSITION_TEX_COLOR; }

    public class_4184 method_19418() { return camera; }

    /**
     * Ignores the camera, tickDelta and changingFov arguments and gives the FOV option as set; the
     * game's version also applies the movement FOV multiplier and narrows the view when the camera
     * is in water or lava.
     */
    private double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return ((Number) client.field_1690.method_41808().method_41753()).doubleValue();
    }

    /**
     * The frame: clears the record, then with a world and player places the camera, draws block entities and
     * entities near it (positions relative to the camera), fires the world-render callbacks and draws the hands.
     */
    @SuppressWarnings("unchecked")
    public void render(float tickDelta) {
        RenderRecorder.clear();
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;
        if (world == null || player == null) return;
        boolean thirdPerson = !client.field_1690.method_31044().method_31034();
        camera.method_19321(world, player, thirdPerson, false, tickDelta);
        class_243 cam = camera.method_19326();
        class_4587 matrices = new class_4587();
        class_4597 consumers = RenderRecorder.PROVIDER;
        for (class_2586 blockEntity : world.getBlockEntities()) {
            class_827<class_2586> renderer = (class_827<class_2586>) class_5616.get(blockEntity.method_11017());
            class_2338 pos = blockEntity.field_11867;
            if (renderer == null || class_243.method_24953(pos).method_1022(cam) > RENDER_DISTANCE) continue;
            matrices.method_22903();
            matrices.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351, pos.method_10260() - cam.field_1350);
            renderer.method_3569(blockEntity, tickDelta, matrices, consumers, LIGHT, class_4608.field_21444);
            matrices.method_22909();
        }
        for (class_1297 entity : world.method_18112()) {
            if (entity == player && !thirdPerson || entity.method_19538().method_1022(cam) > RENDER_DISTANCE) continue;
            class_897<class_1297> renderer = (class_897<class_1297>) EntityRendererRegistry.get(entity.method_5864());
            matrices.method_22903();
            matrices.method_22904(entity.method_23317() - cam.field_1352, entity.method_23318() - cam.field_1351, entity.method_23321() - cam.field_1350);
            if (renderer != null) renderer.method_3936(entity, entity.method_36454(), tickDelta, matrices, consumers, LIGHT);
            else if (entity instanceof class_1309 living) renderArmor(living, matrices, consumers);
            matrices.method_22909();
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new Context(matrices, consumers, camera));
        method_3172(new class_4587(), camera, tickDelta);
    }

    /** Fabric's ArmorRenderers of a biped's worn items, in biped model space (y down, 1.5 blocks above the feet). */
    private void renderArmor(class_1309 entity, class_4587 matrices, class_4597 consumers) {
        class_572<class_1309> model = new class_572<>();
        model.setAngles(entity);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180 - entity.field_6283));
        matrices.method_22905(-1, -1, 1);
        matrices.method_46416(0, -1.5F, 0);
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = entity.method_6118(slot);
            ArmorRenderer renderer = stack.method_7960() ? null : ArmorRenderer.get(stack.method_7909());
            if (renderer != null) renderer.render(matrices, consumers, stack, entity, slot, LIGHT, model);
        }
    }

    private void method_3172(class_4587 matrices, class_4184 camera, float tickDelta) {
        // Only third person and a hidden HUD skip the hands here; the game also skips them while
        // the camera entity is sleeping or the player is in spectator mode.
        if (camera.method_19333() || client.field_1690.field_1842) return;
        heldItemRenderer.renderItem(tickDelta, matrices, RenderRecorder.PROVIDER, client.field_1724, LIGHT);
    }
}
