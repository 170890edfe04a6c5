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
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The Alien Plant block. Holds up to four Plods, which are taken one at a
 * time by punching the plant and regrow over time. The SIZE property scales
 * the plant up to a 12x giant, which cannot be harvested.
 */
public class AlienPlantBlock extends class_2237 implements class_3737 {

    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    // which Plods are present
    public static final class_2746 POD_1 = class_2746.method_11825("pod_1");
    public static final class_2746 POD_2 = class_2746.method_11825("pod_2");
    public static final class_2746 POD_3 = class_2746.method_11825("pod_3");
    public static final class_2746 POD_4 = class_2746.method_11825("pod_4");

    // plant size: 0=1x, 1=2x, 2=3x, 3=4x, 4=giant (12x)
    public static final class_2758 SIZE = class_2758.method_11867("size", 0, 4);

    // collision/outline shape — full block
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 16, 16);

    /**
     * Default state is waterlogged, full-sized 0 and carrying all four Plods; placement overrides
     * only FACING and WATERLOGGED.
     */
    public AlienPlantBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(WATERLOGGED, true)
                .method_11657(POD_1, true)
                .method_11657(POD_2, true)
                .method_11657(POD_3, true)
                .method_11657(POD_4, true)
                .method_11657(SIZE, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Every property set in the default state or read by the static helpers must be listed
        // here.
        builder.method_11667(FACING, WATERLOGGED, POD_1, POD_2, POD_3, POD_4, SIZE);
    }

    /** Count how many Plods this plant has */
    public static int getPodCount(class_2680 state) {
        int count = 0;
        if (state.method_11654(POD_1)) count++;
        if (state.method_11654(POD_2)) count++;
        if (state.method_11654(POD_3)) count++;
        if (state.method_11654(POD_4)) count++;
        return count;
    }

    /** Get the pod property for a pod index (0-3) */
    public static class_2746 getPodProperty(int i) {
        // Any index outside 0-3 returns null; every caller loops over 0-3 only.
        return switch (i) { case 0 -> POD_1; case 1 -> POD_2; case 2 -> POD_3; case 3 -> POD_4; default -> null; };
    }

    /** Scale based on size: 0=1x, 1=2x, 2=3x, 3=4x, 4=12x giant */
    public static float getScale(class_2680 state) {
        // Size 0 falls through to default and renders at 1x.
        return switch (state.method_11654(SIZE)) {
            case 1 -> 2.0f;
            case 2 -> 3.0f;
            case 3 -> 4.0f;
            case 4 -> 12.0f;
            default -> 1.0f;
        };
    }

    /** Light level based on Plod count */
    public static int getLuminance(class_2680 state) {
        // Four Plods give 16, capped to 15; three give 12, none gives 0.
        return Math.min(15, getPodCount(state) * 4);
    }

    /** Check if this is a giant plant */
    public static boolean isGiant(class_2680 state) {
        return state.method_11654(SIZE) == 4;
    }

    /** Check if an area is clear enough for a giant plant to spawn */
    @SuppressWarnings("deprecation")
    public static boolean canSpawnGiant(class_1936 world, class_2338 pos) {
        // check water (need to be in water)
        if (world.method_8316(pos).method_15772() != class_3612.field_15910) return false;
        // need a solid block directly below
        if (!world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) return false;
        // check for 12 blocks UP of clearance
        for (int dx = -6; dx <= 6; dx++) {
            // The clearance check covers a 13 by 13 column, 13 blocks tall, starting at the
            // plant's own level, so any solid block there blocks the spawn.
            for (int dz = -6; dz <= 6; dz++) {
                for (int dy = 0; dy <= 12; dy++) {
                    class_2338 checkPos = pos.method_10069(dx, dy, dz);
                    if (world.method_8320(checkPos).method_26212(world, checkPos)) return false;
                }
            }
        }
        // check for 1 block DOWN of support (within 6 block radius the seafloor
        // may be at most 1 block below the current height)
        int currentY = pos.method_10264();
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                // The centre column is skipped because the solid block under pos was already
                // required above.
                if (dx == 0 && dz == 0) continue;
                // scan down to find seafloor
                for (int dy = 0; dy >= -10; dy--) {
                    class_2338 checkPos = pos.method_10069(dx, dy, dz);
                    if (world.method_8320(checkPos).method_26212(world, checkPos)) {
                        // found seafloor — check it's within 1 block of current
                        int seafloorY = checkPos.method_10264() + 1; // top of solid block
                        // A floor found one block down gives seafloorY = currentY, and two down
                        // gives currentY - 1; both pass, but three down fails.
                        if (seafloorY < currentY - 1) return false; // too deep
                        break;
                    }
                    // No seafloor within 10 blocks is deeper still.
                    if (dy == -10) return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        float scale = getScale(state);
        // Size 0 reuses the shared full-block shape instead of building a new one.
        if (scale == 1.0f) return SHAPE;
        // Larger shapes grow from the block's minimum corner toward +x, +y and +z, not centred;
        // size 4 spans 192 units, which is 12 blocks.
        return class_2248.method_9541(0, 0, 0, 16 * scale, 16 * scale, 16 * scale);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        float scale = getScale(state);
        if (scale == 1.0f) return SHAPE;
        return class_2248.method_9541(0, 0, 0, 16 * scale, 16 * scale, 16 * scale);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        // WATERLOGGED is true only when the fluid at the placement position is the same fluid
        // method_9545 reports.
        return this.method_9564()
                .method_11657(FACING, ctx.method_8042().method_10153())
                .method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                 class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Runs on every neighbour update while waterlogged, before the inherited update logic.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    // punching the plant takes one Plod; giant plants can't be harvested
    @Override
    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // Harvesting happens on the server only; giant plants return before the block entity is
        // consulted.
        if (world.field_9236) return;
        if (isGiant(state)) return;
        class_2586 be = world.method_8321(pos);
        if (be instanceof AlienPlantBlockEntity plant) {
            plant.harvestOne(player);
        }
    }

    @Override
    public class_1799 method_9574(class_1922 world, class_2338 pos, class_2680 state) {
        // Pick-block yields a Plod item rather than the plant itself.
        return new class_1799(TerminalMod.ALIEN_PLANT_PLOD_ITEM);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new AlienPlantBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker exists only on the server, so timers never count down client-side.
        return world.field_9236 ? null : method_31618(type, TerminalMod.ALIEN_PLANT_BLOCK_ENTITY,
                (w, pos, s, be) -> AlienPlantBlockEntity.tick(w, pos, s, be));
    }
}
