/*
 * Defines the fabricator block: a waterloggable, horizontally facing block whose state also
 * carries open and active flags, and which owns a FabricatorBlockEntity. Placement turns it toward
 * the player and records water at the spot. The ticker sends each world tick to
 * FabricatorBlockEntity.tick. Using an active, idle fabricator opens the FabricatorScreen on the
 * client, while one that is crafting refuses to open it.
 */
package net.ixvevan.terminal;

import net.ixvevan.terminal.client.FabricatorScreen;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_310;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class FabricatorBlock extends class_2237 implements class_3737 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 ACTIVE = class_2746.method_11825("active");
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    public FabricatorBlock(class_4970.class_2251 settings) {
        super(settings);
        // New blocks face north and are closed, active and dry until placement or later state
        // changes alter these.
        method_9590(this.field_10647.method_11664()
            .method_11657(FACING, class_2350.field_11043) 
            .method_11657(OPEN, false)
            .method_11657(ACTIVE, true)
            .method_11657(WATERLOGGED, false));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        // Facing is the opposite of the player's horizontal facing, so the front points back at
        // whoever placed it; for example, a player looking east yields a block facing west.
        return this.method_9564()
            .method_11657(FACING, ctx.method_8042().method_10153())
            .method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN, ACTIVE, WATERLOGGED);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // A waterlogged state reports still water, so the block behaves as if it holds a water
        // source.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Scheduling a water tick lets the water around a waterlogged fabricator keep flowing
            // after neighbour changes.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new FabricatorBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Block-with-entity types render nothing by default, so the model render type is needed
        // for the block model to show.
        return class_2464.field_11455;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The lambda is only reached when the requested type matches the fabricator's own block
        // entity type.
        return method_31618(type, TerminalMod.FABRICATOR_BLOCK_ENTITY, (blockWorld, blockPos, blockState, blockEntity) -> 
            FabricatorBlockEntity.tick(blockWorld, blockPos, blockState, blockEntity));
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Inactive fabricators ignore use entirely, before the block entity is even looked up.
        if (!state.method_11654(ACTIVE)) return class_1269.field_5814;
        
        if (world.method_8321(pos) instanceof FabricatorBlockEntity fabricator) {
            if (fabricator.isCrafting()) {
                return class_1269.field_21466;
            }
            
            // Only the client opens the screen; the server just reports success for the same
            // click.
            if (world.field_9236) {
                class_310.method_1551().method_1507(new FabricatorScreen(pos));
            }
            
            return class_1269.field_5812;
        }

        return class_1269.field_5811;
    }
}
