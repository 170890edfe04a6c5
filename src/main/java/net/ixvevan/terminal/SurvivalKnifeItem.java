package net.ixvevan.terminal;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class SurvivalKnifeItem extends class_1792 {
    public SurvivalKnifeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Only the server swings, plays the sound and starts the cooldown, so each happens once
        // and reaches all nearby players.
        if (!world.field_9236) {
            user.method_23667(hand, true); // Анимация взмаха
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_14706, class_3419.field_15248, 1.0F, 1.2F);
            // The 8-tick cooldown is set on the item, so every knife the player holds shares it.
            user.method_7357().method_7906(this, 8); // Лимит стука ножом 1 раз в 0.4 сек (8 тиков). Защита от спама.
        }

        return class_1271.method_29237(stack, world.method_8608());
    }

    // Предотвращаем ломание блоков иначе, чем атакой по существам. Игрок мажет по блокам.
    @Override
    public float method_7865(class_1799 stack, class_2680 state) {
        // A mining speed of 0 keeps the knife from breaking blocks.
        return 0.0F;
    }
}
