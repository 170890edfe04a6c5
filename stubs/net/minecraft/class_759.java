// Stand-in for Minecraft's HeldItemRenderer (Yarn name): the first-person item of each hand.
package net.minecraft;

public class class_759 {
    private final class_310 client;

    public class_759(class_310 client) {
        this.client = client;
    }

    /** Draws both hands' items, as the frame's hand pass does; only the main hand swings. */
    public void renderItem(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_746 player, int light) {
        float swing = player.method_6055(tickDelta);
        // Equip progress is always 0, so items never dip while switching, unlike the game's
        // renderer.
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5808, swing, player.method_6047(), 0, matrices, vertexConsumers, light);
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5810, 0, player.method_6079(), 0, matrices, vertexConsumers, light);
    }

    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                             float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (item.method_7960()) return;
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        matrices.method_22903();
        // The item sits low at the hand's side, lowered while equipping and pushed forward by the swing.
        matrices.method_46416((right ? 1 : -1) * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F - 0.3F * class_3532.method_15374(swingProgress * (float) Math.PI));
        class_918 itemRenderer = client.method_1480();
        itemRenderer.method_23179(item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices, vertexConsumers, light,
                class_4608.field_21444, itemRenderer.method_4012().getModel(item));
        matrices.method_22909();
    }
}
