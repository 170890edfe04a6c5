/*
 * Invisible, outline-less wall blocks that collide like part of a bunker core. Each wall's
 * BunkerWallBlockEntity holds the core position; the collision query reads the core's collision
 * shape, shifts it into the wall's own coordinates and caches the result on that entity.
 * Waterlogging works the same way as on BunkerBlock.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2237;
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
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4970;

/**
 * Wall blocks that take their collision shape from the Bunker core they belong to.
 * Each instance holds a position reference to that Bunker core.
 */
public class BunkerWallBlock extends class_2237 implements class_3737 {
    /**
     * The vanilla waterlogged property, shared with BunkerBlock.
     */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    public BunkerWallBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(WATERLOGGED);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluid = ctx.method_8045().method_8316(ctx.method_8037());
        // Only a still water source sets the flag; flowing water leaves it false.
        return method_9564().method_11657(WATERLOGGED, fluid.method_15772() == class_3612.field_15910);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Lets water at this position react to neighbor changes instead of staying frozen.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BunkerWallBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // No block model is drawn for any wall state.
        return class_2464.field_11455;
    }

    @Override
    public boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
        return true;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        class_2586 be = world.method_8321(pos);
        // Fast path: once a shape is cached it is reused on every query, even if the core later
        // changes, until a NBT read with a core position clears it.
        if (be instanceof BunkerWallBlockEntity wallBe && wallBe.corePos != null && wallBe.cachedShape != null) {
            return wallBe.cachedShape;
        }
        // Take the core's collision shape, shifted into this block's local coordinates, and cache it.
        if (be instanceof BunkerWallBlockEntity wallBe && wallBe.corePos != null) {
            // The core must still be a BunkerBlock. If it is gone or replaced, or corePos was
            // never set, the wall falls through to an empty shape and nothing is cached.
            class_2680 coreState = world.method_8320(wallBe.corePos);
            if (coreState.method_26204() instanceof BunkerBlock) {
                class_265 coreShape = coreState.method_26194(world, wallBe.corePos, ctx);
                // Offsets are core minus wall. Example: core at (10, 64, 10), wall at (11, 65, 10)
                // gives (-1, -1, 0), which moves the core's shape down one and back one so it
                // lines up with the core in the wall's frame.
                wallBe.cachedShape = coreShape.method_1096(
                    wallBe.corePos.method_10263() - pos.method_10263(),
                    wallBe.corePos.method_10264() - pos.method_10264(),
                    wallBe.corePos.method_10260() - pos.method_10260());
                return wallBe.cachedShape;
            }
        }
        // Without a usable core the wall has no collision of its own.
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        // The outline is empty, so walls show no selection box.
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return class_259.method_1073();
    }
}
