// Stand-in for Minecraft's AbstractBlock (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Map;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    public class_3610 method_9545(class_2680 state) {
        return class_3612.EMPTY.getDefaultState();
    }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    public float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        float hardness = settings.hardness;
        if (hardness < 0) return 0.0F;
        if (hardness == 0) return 1.0F;
        // Minecraft divides by 100 rather than 30 when the player cannot harvest the block, and
        // its breaking speed also counts Efficiency, Haste, water and leaving the ground; here
        // only the item multiplier counts, always over 30.
        return player.method_6047().getMiningSpeedMultiplier(state) / hardness / 30.0F;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public void method_9606(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.fullCube();
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.collidable ? state.getOutlineShape(world, pos, context) : class_259.method_1073();
    }

    public class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
        return state.getOutlineShape(world, pos, class_3726.absent());
    }

    public class_265 method_9584(class_2680 state, class_1922 world, class_2338 pos) {
        return class_259.method_1073();
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public static class class_2251 {
        float hardness;
        boolean collidable = true;
        boolean replaceable;
        boolean air;
        ToIntFunction<class_2680> luminance = state -> 0;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9632(float strength) {
            // Blast resistance is not kept; Minecraft's strength sets hardness and resistance
            // alike.
            hardness = strength;
            return this;
        }

        /** Opacity only matters to light and culling, which the stand-in does not compute. */
        public class_2251 method_22488() {
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_9634() {
            collidable = false;
            return this;
        }

        public class_2251 replaceable() {
            replaceable = true;
            return this;
        }

        public class_2251 air() {
            air = true;
            return this;
        }
    }

    /** The behaviour of a state: every path goes to the block's AbstractBlock methods above. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        private class_2680 self() {
            return (class_2680) this;
        }

        public class_2248 method_26204() {
            return owner;
        }

        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        public boolean method_26215() {
            return owner.settings.air;
        }

        public boolean isReplaceable() {
            return owner.settings.replaceable;
        }

        public int getLuminance() {
            return owner.settings.luminance.applyAsInt(self());
        }

        public boolean hasBlockEntity() {
            return owner instanceof class_2343;
        }

        public class_3610 method_26227() {
            return owner.method_9545(self());
        }

        public class_2464 getRenderType() {
            return owner.method_9604(self());
        }

        public class_265 getOutlineShape(class_1922 world, class_2338 pos, class_3726 context) {
            return owner.method_9530(self(), world, pos, context);
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return owner.method_9549(self(), world, pos, context);
        }

        /** True when the collision shape covers the whole cell, as vanilla's default solid-block rule. */
        public boolean method_26212(class_1922 world, class_2338 pos) {
            // Only a single box covering the cell counts here; Minecraft compares the union of all
            // boxes with a full cube, so boxes that fill it only together count there.
            for (class_238 box : method_26194(world, pos, class_3726.absent()).getBoundingBoxes()) {
                if (box.minX <= 0 && box.minY <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxY >= 1 && box.maxZ >= 1) return true;
            }
            return false;
        }

        public class_2680 method_26186(class_2470 rotation) {
            // Always the same state, with no call to the block; in Minecraft the block's rotate
            // method decides, so blocks with a facing turn.
            return self();
        }

        public boolean canPlaceAt(class_4538 world, class_2338 pos) {
            return owner.method_9558(self(), world, pos);
        }

        public class_2680 getStateForNeighborUpdate(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
            return owner.method_9559(self(), direction, neighborState, world, pos, neighborPos);
        }

        public float calcBlockBreakingDelta(class_1657 player, class_1922 world, class_2338 pos) {
            return owner.method_9594(self(), player, world, pos);
        }

        public class_1269 onUse(class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
            return owner.method_9534(self(), world, hit.method_17777(), player, hand, hit);
        }

        public void onBlockBreakStart(class_1937 world, class_2338 pos, class_1657 player) {
            owner.method_9606(self(), world, pos, player);
        }

        public <T extends class_2586> class_5558<T> getBlockEntityTicker(class_1937 world, class_2591<T> type) {
            return owner instanceof class_2343 provider ? provider.method_31645(world, self(), type) : null;
        }
    }
}
