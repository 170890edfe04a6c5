// Stand-in for Minecraft's SoundEvents (Yarn name): the vanilla sounds this mod names, with the ids their uses suggest, registered under those ids.
package net.minecraft;

public final class class_3417 {
    /** Equip sound of the flippers and the small oxygen tank. */
    public static final class_3414 field_14581 = register("item.armor.equip_generic");
    /** Equip sound of the rebreather and the regular oxygen tank. */
    public static final class_3414 field_14862 = register("item.armor.equip_iron");
    /** A finished scan. */
    public static final class_3414 field_14627 = register("entity.experience_orb.pickup");
    /** The survival knife's swing. */
    public static final class_3414 field_14706 = register("entity.player.attack.sweep");
    /** A limestone outcrop hit, and its break. */
    public static final class_3414 field_15026 = register("block.stone.hit");
    public static final class_3414 field_14658 = register("block.stone.break");
    /** Picking up items and floating resources. */
    public static final class_3414 field_15197 = register("entity.item.pickup");
    /** Picking plods and creepvine seeds. */
    public static final class_3414 field_17610 = register("block.sweet_berry_bush.pick_berries");
    /** A glow ray dart catching a fish. */
    public static final class_3414 field_20614 = register("entity.fish.swim");
    /** Quartz breaking. */
    public static final class_3414 field_26979 = register("block.amethyst_cluster.break");
    /** Cutting kelp, coral plates and sour mushrooms. */
    public static final class_3414 field_28575 = register("block.cave_vines.pick_berries");

    private class_3417() {
    }

    private static class_3414 register(String path) {
        class_2960 id = new class_2960("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
