/*
 * A waterloggable seed pod block with a fixed 12-pixel outline and no collision, waterlogged by
 * default. When a player starts breaking it on the server, it hands the work to
 * CreepvineSeedBlockEntity.harvestOne, which marks the lowest free one of 7 pod indices, plays a
 * sound and gives one seed item, dropping it if the inventory is full. The HARVESTED state stops
 * harvesting, both here and inside harvestOne.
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

import org.jetbrains.annotations.Nullable;

/**
 * <b>Creepvine Seed</b>
 *
 * <p>A seed pod that contains up to 7 harvestable seeds. Starting to break it
 * picks a seed out of the next free one of its 7 pod slots and hands the player
 * a single Creepvine Seed item.</p>
 */
public class CreepvineSeedBlock extends class_2237 implements class_3737 {
    /**
     * The vanilla waterlogged property, the same one the bunker blocks use.
     */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /** When true, no more seeds can be harvested from this block. */
    public static final class_2746 HARVESTED = class_2746.method_11825("harvested");

    /** Centered 12x12x12 outline box. */
    private static final class_265 SHAPE = class_2248.method_9541(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D);

    public CreepvineSeedBlock(class_4970.class_2251 settings) {
        super(settings);
        // Unlike the bunker blocks, the default state is waterlogged; method_9605 replaces it with
        // the real fluid check on placement.
        method_9590(method_9595().method_11664()
            .method_11657(WATERLOGGED, true)
            .method_11657(HARVESTED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(WATERLOGGED, HARVESTED);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Pixels 2 to 14 equal 0.125 to 0.875 of a block on every axis.
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // With no collision, players and entities pass through the pod.
        return class_259.method_1073();
    }

    @Override
    @Nullable
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluid = ctx.method_8045().method_8316(ctx.method_8037());
        // A freshly placed pod always starts unharvested, whatever the default state holds.
        return method_9564()
            .method_11657(WATERLOGGED, fluid.method_15772() == class_3612.field_15910)
            .method_11657(HARVESTED, false);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // Boolean.TRUE.equals compares the boxed property value directly instead of unboxing it.
        return Boolean.TRUE.equals(state.method_11654(WATERLOGGED)) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    /**
     * Starting to break the block removes one seed from the next available slot
     * and gives it to the player.
     */
    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // Harvesting runs only on the server; the client just sees the state and entity update
        // that follows.
        if (world.field_9236) return;
        // A harvested pod returns before the block entity is even looked up.
        if (state.method_11654(HARVESTED)) return;

        class_2586 be = world.method_8321(pos);
        // With no CreepvineSeedBlockEntity at this position, starting to break does nothing.
        if (!(be instanceof CreepvineSeedBlockEntity seed)) return;

        // harvestOne checks HARVESTED again and also stops once all 7 indices are taken.
        seed.harvestOne(player);
    }

    @Override
    public class_1799 method_9574(class_1922 world, class_2338 pos, class_2680 state) {
        // Pick-block yields the seed item, not a block item.
        return new class_1799(TerminalMod.CREEPVINE_SEED_ITEM);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new CreepvineSeedBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // No block model is rendered for any state.
        return class_2464.field_11455;
    }
}
