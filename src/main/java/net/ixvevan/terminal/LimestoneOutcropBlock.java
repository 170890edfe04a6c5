/*
 * Defines a small rock block that can face any of six directions, can sit in water, and is broken
 * by repeated hits rather than by mining. Placement turns it toward the clicked face and records
 * whether the spot holds still water, and the outline shape follows that facing. On the server,
 * each left-click start is passed to the block entity, which counts hits and removes the block. A
 * server-only ticker lets that entity forget old hits.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class LimestoneOutcropBlock extends class_2237 implements class_3737 {
    public static final class_2753 FACING = class_2741.field_12525;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    /**
     * Shapes are in sixteenths of a block: each is an 8×8×8 cube, centered on the other two axes
     * and pushed against the face it is attached to, so facing up rests on the floor (y 0 to 8)
     * and facing down hangs from above (y 8 to 16).
     */
    private static final class_265 SHAPE_UP = class_2248.method_9541(4, 0, 4, 12, 8, 12);
    private static final class_265 SHAPE_DOWN = class_2248.method_9541(4, 8, 4, 12, 16, 12);
    /**
     * Facing north means it was placed on the north face of a block lying to its south, so it
     * fills z 8 to 16; the other horizontal shapes mirror this pattern.
     */
    private static final class_265 SHAPE_NORTH = class_2248.method_9541(4, 4, 8, 12, 12, 16);
    private static final class_265 SHAPE_SOUTH = class_2248.method_9541(4, 4, 0, 12, 12, 8);
    private static final class_265 SHAPE_WEST = class_2248.method_9541(8, 4, 4, 16, 12, 12);
    private static final class_265 SHAPE_EAST = class_2248.method_9541(0, 4, 4, 8, 12, 12);

    public LimestoneOutcropBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state points up and is dry; placement replaces both values.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11036).method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, WATERLOGGED);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Up is the default branch, so any facing not listed falls back to the floor shape.
        return switch (state.method_11654(FACING)) {
            case field_11033 -> SHAPE_DOWN;
            case field_11043 -> SHAPE_NORTH;
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            case field_11034 -> SHAPE_EAST;
            default -> SHAPE_UP;
        };
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Facing is the clicked side, so clicking the top of a block gives the up shape. The block
        // is waterlogged only when the fluid at the target is still water, because flowing water
        // is a different fluid.
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        return this.method_9564().method_11657(FACING, ctx.method_8038()).method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // When waterlogged, a water tick is scheduled so nearby water keeps flowing correctly
        // after any neighbor change.
        if (state.method_11654(WATERLOGGED)) {
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // Waterlogged states report a still, non-falling water source, so the block acts as if
        // filled with water.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // Hits are counted only on the server. The block entity is looked up by position and
        // skipped if it is absent or of another type.
        if (!world.field_9236) {
            class_2586 be = world.method_8321(pos);
            if (be instanceof LimestoneOutcropBlockEntity limestone) {
                limestone.onHit(player);
            }
        }
        super.method_9606(state, world, pos, player);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        LimestoneOutcropBlockEntity be = new LimestoneOutcropBlockEntity(pos, state);
        be.method_31664(state);
        return be;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker exists only on the server, so hits reset only there. method_31618 gives null
        // unless the requested type is this mod's outcrop type, so the lambda always
        // receives that entity.
        return world.field_9236 ? null : method_31618(type, TerminalMod.LIMESTONE_OUTCROP_BLOCK_ENTITY, (tickWorld, tickPos, tickState, tickEntity) -> LimestoneOutcropBlockEntity.tick(tickWorld, tickPos, tickState, tickEntity));
    }
}
