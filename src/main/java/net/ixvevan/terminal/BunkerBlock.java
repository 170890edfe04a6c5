/*
 * Defines the bunker core: a waterloggable block that draws no block model and has an empty
 * outline, while its collision is one large compound shape built once from boxes. Placement checks
 * the fluid at the target position to set WATERLOGGED, and the fluid-state and neighbor-update
 * overrides keep that water behaving like water. Each placed core gets a BunkerBlockEntity, and
 * the ticker routes every tick for that entity type to the static BunkerBlockEntity.tick.
 */
package net.ixvevan.terminal;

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
import net.minecraft.class_259;
import net.minecraft.class_2591;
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
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class BunkerBlock extends class_2237 implements class_3737 {
    /**
     * BunkerWallBlock declares the same vanilla property, so both block kinds share one
     * waterlogging flag.
     */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /**
     * Built once at class load by makeShape and returned for every state, so the 41 unions are not
     * redone on each collision query.
     */
    private static final class_265 BUNKER_SHAPE = makeShape();

    public BunkerBlock(class_4970.class_2251 settings) {
        super(settings);
        // method_9515 has already run inside super(settings), so WATERLOGGED is registered by now;
        // with(...) on an unregistered property would throw. New cores default to dry.
        method_9590(method_9595().method_11664().method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(WATERLOGGED);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Only a still water source counts: flowing water reports a different fluid, so placing
        // into a current leaves WATERLOGGED false.
        return method_9564().method_11657(WATERLOGGED,
            ctx.method_8045().method_8316(ctx.method_8037()).method_15772() == class_3612.field_15910);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // A waterlogged core reports still, non-falling water, so the position behaves as a water
        // source.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Schedules a water tick after water's normal delay so water at this position reacts
            // to the neighbor change; without it, surrounding water would not spread or settle
            // around the core.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BunkerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker is returned only when the requested type is BUNKER_BLOCK_ENTITY, otherwise
        // null. It is handed out on both sides, but tick returns at once on the client, so energy,
        // broadcasting and fabricator sync all run on the server.
        return method_31618(type, TerminalMod.BUNKER_BLOCK_ENTITY,
            (w, p, s, be) -> BunkerBlockEntity.tick(w, p, s, be));
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // No block model is drawn: the block model holds only a particle texture, and
        // BunkerBlockEntityRenderer draws the bunker from its OBJ model.
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        // An empty outline means no selection box is drawn and the core is not targeted through
        // its outline.
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
        // Collision uses the whole bunker shape, which reaches well outside the core's own
        // one-block cube.
        return BUNKER_SHAPE;
    }

    @Override
    public class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
        return BUNKER_SHAPE;
    }

    /**
     * method_9541 takes sixteenths of a block, so the first box, x -30.4 to 46.4, runs from -1.9
     * to 2.9 blocks around the core, and the wall tops at 66.8 reach about 4.2 blocks up. The
     * shape is the union of three groups: stepped floor slabs, a ring of thin upright wall pieces
     * and thin roof slabs, built up from an empty shape one box at a time.
     */
    private static class_265 makeShape() {
        class_265 shape = class_259.method_1073();
        // Floor slabs: the central slab spans y 15.6 to 20.8, and each further slab (y 12.8 to
        // 20.8) narrows in x as it moves away from z 0, giving a rounded footprint on the
        // negative-z side here and on the positive-z side from the next group.
        shape = class_259.method_1084(shape, method_9541(-30.4, 15.6, -0.8, 46.4, 20.8, 16.8));
        shape = class_259.method_1084(shape, method_9541(-29.2, 12.8, -8.8, 46.0, 20.8, -0.8));
        shape = class_259.method_1084(shape, method_9541(-23.6, 12.8, -16.8, 39.6, 20.8, -8.8));
        shape = class_259.method_1084(shape, method_9541(-19.2, 12.8, -24.8, 35.6, 20.8, -16.8));
        shape = class_259.method_1084(shape, method_9541(-10.4, 12.8, -30.4, 28.0, 20.8, -24.8));
        // A small raised block on the negative-z floor, y 16.8 to 24.0, the only piece of floor
        // above 20.8.
        shape = class_259.method_1084(shape, method_9541(-3.2, 16.8, -27.2, 19.2, 24.0, -21.6));
        shape = class_259.method_1084(shape, method_9541(-30.0, 12.8, 16.8, 45.2, 20.8, 24.8));
        shape = class_259.method_1084(shape, method_9541(-24.4, 12.8, 24.8, 38.8, 20.8, 32.8));
        shape = class_259.method_1084(shape, method_9541(-20.0, 12.8, 32.8, 34.8, 20.8, 40.8));
        shape = class_259.method_1084(shape, method_9541(-11.2, 12.8, 40.8, 27.2, 20.8, 46.4));
        // Wall ring, y 26.0 to 66.8, made of 3.2-pixel-wide steps that walk the perimeter; it
        // starts above the floor top (20.8), leaving open space between them, and no box covers x
        // 0.8 to 15.2 at z -20.4 to -16.4, so that side stays open.
        shape = class_259.method_1084(shape, method_9541(-6.4, 26.0, -20.4, 0.8, 66.8, -16.4));
        shape = class_259.method_1084(shape, method_9541(-9.6, 26.0, -18.0, -6.4, 66.8, -14.0));
        shape = class_259.method_1084(shape, method_9541(-12.8, 26.0, -15.2, -9.6, 66.8, -11.2));
        shape = class_259.method_1084(shape, method_9541(-15.6, 26.0, -12.4, -12.4, 66.8, -8.4));
        shape = class_259.method_1084(shape, method_9541(-18.0, 26.0, -8.4, -14.8, 66.8, -4.4));
        shape = class_259.method_1084(shape, method_9541(-21.2, 26.0, -4.4, -18.0, 66.8, -0.4));
        shape = class_259.method_1084(shape, method_9541(-24.4, 26.0, -0.4, -21.2, 66.8, 16.8));
        shape = class_259.method_1084(shape, method_9541(-21.2, 26.0, 16.4, -18.0, 66.8, 20.4));
        shape = class_259.method_1084(shape, method_9541(-18.0, 26.0, 20.0, -14.8, 66.8, 24.0));
        shape = class_259.method_1084(shape, method_9541(-15.6, 26.0, 24.0, -12.4, 66.8, 28.0));
        shape = class_259.method_1084(shape, method_9541(-12.8, 26.0, 28.0, -9.6, 66.8, 32.0));
        shape = class_259.method_1084(shape, method_9541(-9.6, 26.0, 32.0, -6.4, 66.8, 36.0));
        shape = class_259.method_1084(shape, method_9541(-6.4, 26.0, 36.0, 22.4, 66.8, 40.0));
        shape = class_259.method_1084(shape, method_9541(22.4, 26.0, 32.0, 25.6, 66.8, 36.0));
        shape = class_259.method_1084(shape, method_9541(25.6, 26.0, 28.0, 28.8, 66.8, 32.0));
        shape = class_259.method_1084(shape, method_9541(28.8, 26.0, 24.0, 32.0, 66.8, 28.0));
        shape = class_259.method_1084(shape, method_9541(32.0, 26.0, 20.0, 35.2, 66.8, 24.0));
        shape = class_259.method_1084(shape, method_9541(35.2, 26.0, 16.4, 38.4, 66.8, 20.4));
        shape = class_259.method_1084(shape, method_9541(38.4, 26.0, -0.4, 41.6, 66.8, 16.8));
        shape = class_259.method_1084(shape, method_9541(35.2, 26.0, -4.4, 38.4, 66.8, -0.4));
        shape = class_259.method_1084(shape, method_9541(32.0, 26.0, -8.4, 35.2, 66.8, -4.4));
        shape = class_259.method_1084(shape, method_9541(28.8, 26.0, -12.4, 32.0, 66.8, -8.4));
        shape = class_259.method_1084(shape, method_9541(25.6, 26.0, -15.2, 28.8, 66.8, -11.2));
        shape = class_259.method_1084(shape, method_9541(22.4, 26.0, -18.0, 25.6, 66.8, -14.0));
        shape = class_259.method_1084(shape, method_9541(15.2, 26.0, -20.4, 22.4, 66.8, -16.4));
        // Roof slabs only 0.8 pixels thick at y 64.0 to 66.0, sitting below the wall tops at 66.8.
        shape = class_259.method_1084(shape, method_9541(-21.2, 64.4, -0.4, 40.0, 65.2, 16.8));
        shape = class_259.method_1084(shape, method_9541(-18.0, 65.2, -8.4, 35.2, 66.0, -0.4));
        shape = class_259.method_1084(shape, method_9541(-9.6, 65.2, -16.4, 25.6, 66.0, -8.4));
        shape = class_259.method_1084(shape, method_9541(-18.0, 64.0, 16.8, 35.2, 64.8, 24.8));
        shape = class_259.method_1084(shape, method_9541(-12.4, 64.0, 24.8, 28.8, 64.8, 32.8));
        shape = class_259.method_1084(shape, method_9541(-8.0, 64.0, 32.8, 24.8, 64.8, 40.8));
        return shape;
    }
}
