// Stand-in for Minecraft's DamageSources (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48824() {
        return new class_1282(class_8111.field_42342, null);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282(class_8111.MOB_ATTACK, attacker);
    }

    public class_1282 method_48828() {
        return new class_1282(class_8111.FLY_INTO_WALL, null);
    }

    public class_1282 playerAttack(class_1657 attacker) {
        return new class_1282(class_8111.PLAYER_ATTACK, attacker);
    }

    public class_1282 genericKill() {
        return new class_1282(class_8111.GENERIC_KILL, null);
    }
}
