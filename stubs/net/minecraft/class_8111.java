// Stand-in for Minecraft's DamageTypes (Yarn name), so that this mod runs without the game.
package net.minecraft;

/**
 * Only five of the game's damage type keys.
 */
public class class_8111 {
    private static final class_5321<class_2378<Object>> DAMAGE_TYPE = class_5321.ofRegistry(new class_2960("minecraft", "damage_type"));
    public static final class_5321<Object> field_42342 = of("drown"); // DROWN
    public static final class_5321<Object> MOB_ATTACK = of("mob_attack");
    public static final class_5321<Object> PLAYER_ATTACK = of("player_attack");
    public static final class_5321<Object> FLY_INTO_WALL = of("fly_into_wall");
    public static final class_5321<Object> GENERIC_KILL = of("generic_kill");

    private static class_5321<Object> of(String path) {
        return class_5321.of(DAMAGE_TYPE, new class_2960("minecraft", path));
    }
}
