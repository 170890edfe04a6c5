// Stand-in for Minecraft's BlockItem (Yarn name): places its block where the player clicks.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return place(new class_1750(context));
    }

    /** Places the block's placement state if the spot can be replaced and the state can stay there; uses one item. */
    public class_1269 place(class_1750 context) {
        if (!context.canPlace()) return class_1269.field_5814;
        class_2680 state = block.method_9605(context);
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (state == null || !state.canPlaceAt(world, pos) || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
        // Always uses one item, even in creative mode, unlike the game.
        context.getStack().decrement(1);
        return class_1269.method_29236(world.field_9236);
    }

    @Override
    public String getTranslationKey() {
        return block.getTranslationKey();
    }
}
