// Stand-in for Minecraft's Blocks (Yarn name): the vanilla blocks this mod names, registered under their ids.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new AirBlock(settings(0).method_9634().replaceable().air()));
    public static final class_2248 field_10340 = register("stone", new class_2248(settings(1.5F)));
    public static final class_2248 field_10102 = register("sand", new class_2248(settings(0.5F)));
    public static final class_2248 field_10566 = register("dirt", new class_2248(settings(0.5F)));
    public static final class_2248 field_9987 = register("bedrock", new class_2248(settings(-1)));
    public static final class_2248 field_10382 = register("water", new WaterBlock(settings(100).method_9634().replaceable()));
    /**
     * Kelp here has no age property, unlike the game's kelp, whose block state carries one.
     */
    public static final class_2248 field_9993 = register("kelp", new WaterPlantBlock(settings(0).method_9634()));
    public static final class_2248 field_10463 = register("kelp_plant", new WaterPlantBlock(settings(0).method_9634()));
    public static final class_2248 field_10376 = register("seagrass", new WaterPlantBlock(settings(0).method_9634().replaceable()));
    public static final class_2248 field_10085 = register("iron_block", new class_2248(settings(5)));
    public static final class_2248 field_10107 = register("white_concrete", new class_2248(settings(1.8F)));
    /**
     * The vine here defines no block state properties, while the game's vine has one for up and
     * one for each horizontal side.
     */
    public static final class_2248 field_10597 = register("vine", new class_2248(settings(0.2F).method_9634().replaceable()));
    public static final class_2248 field_28677 = register("spore_blossom", new class_2248(settings(0).method_9634()));
    public static final class_2248 field_22091 = register("basalt", new class_2248(settings(1.25F)));

    private class_2246() {
    }

    /**
     * Gives each block one strength value and nothing else; in the game, stone, bedrock, iron
     * block and basalt have a blast resistance apart from their hardness, stone for example 1.5
     * hardness against 6 resistance.
     */
    private static class_4970.class_2251 settings(float strength) {
        return class_4970.class_2251.method_9637().method_9632(strength);
    }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", id), block);
    }

    private static final class AirBlock extends class_2248 {
        AirBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return class_259.method_1073();
        }

        @Override
        public class_2464 method_9604(class_2680 state) {
            return class_2464.field_11455;
        }
    }

    /** Water: a fluid block whose level 0 is the still source. */
    private static final class WaterBlock extends class_2248 {
        WaterBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(class_2741.LEVEL_15);
        }

        @Override
        public class_3610 method_9545(class_2680 state) {
            int level = state.method_11654(class_2741.LEVEL_15);
            return level == 0 ? class_3612.field_15910.method_15729(false) : class_3612.field_15910.getFlowing(level >= 8 ? 8 : 8 - level, level >= 8);
        }

        @Override
        public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return class_259.method_1073();
        }

        @Override
        public class_2464 method_9604(class_2680 state) {
            return class_2464.field_11455;
        }
    }

    /** Kelp, kelp plant and seagrass: always full of still water. */
    private static final class WaterPlantBlock extends class_2248 {
        WaterPlantBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        public class_3610 method_9545(class_2680 state) {
            return class_3612.field_15910.method_15729(false);
        }
    }
}
