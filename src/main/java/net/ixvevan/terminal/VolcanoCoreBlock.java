/*
 * Block type that attaches a new VolcanoCoreBlockEntity at each position where it is placed and
 * reports its own render type instead of the base class's.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class VolcanoCoreBlock extends class_2237 {

    public VolcanoCoreBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new VolcanoCoreBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // The same render type is returned for every state.
        return class_2464.field_11458;
    }
}
