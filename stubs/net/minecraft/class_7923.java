// Stand-in for Minecraft's Registries (Yarn name), so that this mod runs without the game.
package net.minecraft;

import com.mojang.serialization.Codec;

/** The registries start empty; Bootstrap fills the vanilla entries. */
public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_5321.ofRegistry(new class_2960("block")), "minecraft:air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_5321.ofRegistry(new class_2960("entity_type")), "minecraft:pig");
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_5321.ofRegistry(new class_2960("item")), "minecraft:air");
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_5321.ofRegistry(new class_2960("block_entity_type")));
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_5321.ofRegistry(new class_2960("sound_event")));
    public static final class_2378<Codec<? extends class_2794>> field_41143 = new class_2378<>(class_5321.ofRegistry(new class_2960("chunk_generator")));

    private class_7923() {
    }
}
