// Stand-in for Minecraft's ItemPlacementContext (Yarn name): where a block item would put its block.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;
    private final boolean canReplaceExisting;

    public class_1750(class_1838 context) {
        super(context.method_8045(), context.getPlayer(), context.getHand(), context.getStack(), context.getHitResult());
        class_2338 clicked = context.getHitResult().method_17777();
        // Replaceability here uses isReplaceable alone, while the game asks the block state's
        // canReplace with this placement context.
        canReplaceExisting = context.method_8045().method_8320(clicked).isReplaceable();
        placementPos = canReplaceExisting ? clicked : clicked.method_10093(context.getHitResult().getSide());
    }

    @Override
    public class_2338 method_8037() {
        return placementPos;
    }

    public boolean canPlace() {
        return canReplaceExisting || method_8045().method_8320(placementPos).isReplaceable();
    }
}
