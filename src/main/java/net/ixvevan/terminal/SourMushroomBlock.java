/*
 * Places a sour mushroom with a block entity that stands only on sand or stone. Its collision
 * shape is empty and its outline is a narrow column. The WATERLOGGED property follows the fluid at
 * the placement spot. When the block below changes to anything else, the mushroom becomes water or
 * air. Hitting it on the server gives the player one mushroom item, plays a sound and removes the
 * block.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Sour mushroom block. Waterloggable, needs sand or stone below, and is
 * picked by hitting it.
 */
public class SourMushroomBlock extends class_2237
        implements class_3737 {

    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /**
     * Units are sixteenths of a block: 2 to 14 on each horizontal axis and full height, a centred
     * 12×16×12 column.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 16, 14);

    public SourMushroomBlock(class_4970.class_2251 settings) {
        super(settings);
        // States made without a placement context start waterlogged.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(WATERLOGGED, true));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // WATERLOGGED must be registered here before it can be read or set on this block's states.
        builder.method_11667(WATERLOGGED);
    }

    @Override public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { 
        return SHAPE; 
    }
    
    @Override public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { 
        // The outline can still be targeted and hit, but entities pass through the block.
        return class_259.method_1073(); 
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        class_2680 below = ctx.method_8045().method_8320(ctx.method_8037().method_10074());
        // Returning null cancels placement, so only exactly sand or stone below is accepted.
        if (!below.method_27852(class_2246.field_10102) && !below.method_27852(class_2246.field_10340)) return null;
        // Only the water fluid counts, so flowing water, which is a different fluid, places the
        // mushroom dry.
        return this.method_9564().method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world,
                                                                 class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Schedules a water tick so neighbouring water keeps flowing around the waterlogged
            // block.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        // Without sand or stone below, the mushroom turns into water, or into air if it was dry.
        if (direction == class_2350.field_11033 && !neighborState.method_27852(class_2246.field_10102) && !neighborState.method_27852(class_2246.field_10340)) {
            return state.method_11654(WATERLOGGED) ? class_2246.field_10382.method_9564() : class_2246.field_10124.method_9564();
        }
        // Only a change in the block below is checked, and changes to other neighbours go to the
        // default handling.
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // A waterlogged mushroom reports a still water source as its fluid.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // Runs only on the server, so the item is handed out and the block removed once, not again
        // on the client.
        if (!world.field_9236) {
            class_1799 singleMushroom = new class_1799(TerminalMod.SOUR_MUSHROOM_ITEM, 1);
            // If the inventory has no room, the mushroom is dropped at the player instead.
            if (!player.method_31548().method_7394(singleMushroom)) player.method_7328(singleMushroom, false);
            // The pitch is randomised between 0.8 and 1.2.
            world.method_8396(null, pos, class_3417.field_28575, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f);
            // The removed block is replaced by its own fluid state, leaving water if it was
            // waterlogged and air if it was dry.
            world.method_8650(pos, false);
        }
    }

    @Override
    public class_1799 method_9574(class_1922 world, class_2338 pos, class_2680 state) {
        // Pick-block gives the mushroom item rather than the block.
        return new class_1799(TerminalMod.SOUR_MUSHROOM_ITEM);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Renders the block's normal model, which a block-with-entity base would otherwise not
        // draw.
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each placed mushroom gets its own block entity.
        return new SourMushroomBlockEntity(pos, state);
    }
}
