/*
 * Defines a small quartz crystal block that sits in water by default, has no collision and is
 * collected by hitting it rather than by mining. Placement gives it a random horizontal facing and
 * sets waterlogging from the target spot. On the server, the first hit gives one quartz item and
 * removes the block. Mining progress stays at zero, so the block never breaks the normal way.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class QuartzBlock extends class_2237 implements class_3737 {
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * The outline covers x and z from 2 to 14 at full height.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 16, 14);

    public QuartzBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state is waterlogged and faces north; placement replaces both values.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(WATERLOGGED, true)
                .method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(WATERLOGGED, FACING);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073(); // No collision
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Waterlogging is set only when the target holds still water; flowing water is a different
        // fluid.
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        // Random horizontal facing for visual variety
        class_2350 facing = class_2350.class_2353.field_11062.method_10183(ctx.method_8045().field_9229);
        return this.method_9564()
                .method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910)
                .method_11657(FACING, facing);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // When waterlogged, a water tick is scheduled so nearby water keeps flowing after any
        // neighbor change.
        if (state.method_11654(WATERLOGGED)) {
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // A hit with any item, or none, collects the block. The server gives the item (dropping it
        // if the inventory is full), plays a sound and removes the block, leaving any water it
        // held.
        if (!world.field_9236) {
            class_1799 quartzStack = new class_1799(TerminalMod.QUARTZ_ITEM, 1);
            if (!player.method_31548().method_7394(quartzStack)) {
                player.method_7328(quartzStack, false);
            }
            world.method_8396(null, pos, class_3417.field_26979, class_3419.field_15245, 1.0f, 1.2f);
            world.method_8650(pos, false);
        }
    }

    @Override
    public float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        // Zero progress per tick stops normal mining, so the hit handler above is the only way the
        // block is removed by a player.
        return 0.0f;
    }

    @Override
    public class_1799 method_9574(class_1922 world, class_2338 pos, class_2680 state) {
        // Pick-block gives the quartz item.
        return new class_1799(TerminalMod.QUARTZ_ITEM);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new QuartzBlockEntity(pos, state);
    }
}
