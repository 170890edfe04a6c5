// Stand-in for Minecraft's BiomeSource (Yarn name): biomes are not modelled, so a biome source only keeps the type id it was decoded from.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class class_1966 {
    /** Reads {"type": "<id>", ...}. */
    public static final Codec<class_1966> field_24713 = new Codec<>() {
        @Override
        public <T> DataResult<Pair<class_1966, T>> decode(DynamicOps<T> ops, T input) {
            return Codec.STRING.fieldOf("type").decode(ops, input).map(type -> Pair.of(new class_1966(new class_2960(type)), input));
        }
    };

    private final class_2960 type;

    public class_1966(class_2960 type) {
        this.type = type;
    }

    public class_2960 getType() {
        return type;
    }
}
