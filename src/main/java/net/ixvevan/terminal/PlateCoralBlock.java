/*
 * Defines a coral block, waterlogged by default, that holds up to five plates harvested one at a
 * time with a knife instead of being mined. Placement turns it to face the player and sets
 * waterlogging from the target spot; it has a full-height outline but no collision. Both
 * right-click (onUse) and a knife left-click go through tryHarvestPlate, which gives one coral
 * item per call, lowers the plate count and removes the block after the last plate. Holding the
 * knife also makes mining progress zero, so the knife can only harvest.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class PlateCoralBlock extends class_2237 implements class_3737 {
    /**
     * Only the four horizontal directions are allowed.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    public static final class_2746 HARVESTED = class_2746.method_11825("harvested");
    /**
     * Plates left, from 0 to 5; new blocks start full at 5.
     */
    public static final class_2758 PLATES = class_2758.method_11867("plates", 0, 5);
    /**
     * The outline covers x and z from 1 to 15 at full height.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 16, 15);

    public PlateCoralBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(WATERLOGGED, true)
                .method_11657(HARVESTED, false)
                .method_11657(PLATES, 5));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, WATERLOGGED, HARVESTED, PLATES);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Players and entities pass through; only the outline above is used for aiming.
        return class_259.method_1073();
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        // Facing is set to the opposite of the player's horizontal facing, so the block faces the
        // player who placed it.
        return this.method_9564()
                .method_11657(FACING, ctx.method_8042().method_10153())
                .method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910)
                .method_11657(HARVESTED, false)
                .method_11657(PLATES, 5);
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

    private boolean tryHarvestPlate(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Returns true only when a plate was taken; with 0 plates nothing happens.
        int plates = state.method_11654(PLATES);
        if (plates > 0) {
            class_1799 coralStack = new class_1799(TerminalMod.PLATE_CORAL_ITEM, 1);
            // The item goes into the inventory, or is dropped at the player if the inventory
            // cannot take it.
            if (!player.method_31548().method_7394(coralStack)) {
                player.method_7328(coralStack, false);
            }
            
            int newPlates = plates - 1;
            // Example: starting from 5 plates, five harvests give five items. The fifth leaves 0,
            // so the block is removed instead of being stored with PLATES at 0.
            if (newPlates <= 0) {
                // Pitch is 0.8 plus a random float below 0.4, so it ranges from 0.8 to just under
                // 1.2.
                world.method_8396(null, pos, class_3417.field_28575, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f);
                // Removing the block leaves the fluid it held, so a waterlogged coral turns back
                // into water.
                world.method_8650(pos, false);
            } else {
                // Flag 3 updates neighbors and syncs clients; HARVESTED marks that at least one
                // plate has been taken.
                class_2680 newState = state.method_11657(PLATES, newPlates).method_11657(HARVESTED, true);
                world.method_8652(pos, newState, 3);
                world.method_8396(null, pos, class_3417.field_28575, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f);
            }
            return true;
        }
        return false;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 handStack = player.method_5998(hand);
        // Right-click accepts the knife in either hand, or one vanilla item in the hand being
        // used.
        boolean hasKnife = handStack.method_31574(TerminalMod.SURVIVAL_KNIFE) || player.method_6079().method_31574(TerminalMod.SURVIVAL_KNIFE) || handStack.method_31574(class_1802.field_8868);
        // The interaction is consumed only when a plate was taken (the client, which harvests
        // nothing, consumes it too, so the use does not go on to the other hand and take a second
        // plate). Otherwise it passes on to other handling.
        if (hasKnife && (world.field_9236 || tryHarvestPlate(world, pos, state, player))) {
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        if (!world.field_9236) {
            // Left-click harvests only with the knife in either hand; the vanilla item accepted by
            // right-click does not count here.
            boolean hasKnife = player.method_6047().method_31574(TerminalMod.SURVIVAL_KNIFE) || player.method_6079().method_31574(TerminalMod.SURVIVAL_KNIFE);
            if (hasKnife) {
                tryHarvestPlate(world, pos, state, player);
            }
        }
    }

    @Override
    public float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        boolean hasKnife = player.method_6047().method_31574(TerminalMod.SURVIVAL_KNIFE) || player.method_6079().method_31574(TerminalMod.SURVIVAL_KNIFE);
        if (hasKnife) {
            // Zero mining progress per tick means the knife never breaks the block; without the
            // knife, normal mining applies.
            return 0.0f;
        }
        return super.method_9594(state, player, world, pos);
    }

    @Override
    public class_1799 method_9574(class_1922 world, class_2338 pos, class_2680 state) {
        // Pick-block gives the coral item, not a block item.
        return new class_1799(TerminalMod.PLATE_CORAL_ITEM);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PlateCoralBlockEntity(pos, state);
    }
}
