// Stand-in for Minecraft's BlockState (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class class_2680 extends class_4970.class_4971 {
    /** Reads {Name, Properties} (as in structure NBT); unknown properties are ignored. */
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        public <T> DataResult<Pair<class_2680, T>> decode(DynamicOps<T> ops, T input) {
            return Codec.STRING.fieldOf("Name").decode(ops, input).flatMap(name -> {
                class_2960 id = new class_2960(name);
                if (!class_7923.field_41175.method_10250(id)) return DataResult.error(() -> "Unknown block: " + name);
                Map<String, String> properties = Codec.unboundedMap(Codec.STRING, Codec.STRING)
                        .optionalFieldOf("Properties", Map.of()).decode(ops, input).result().orElse(Map.of());
                class_2680 state = class_7923.field_41175.method_10223(id).method_9564();
                for (Map.Entry<String, String> e : properties.entrySet()) state = state.withParsed(e.getKey(), e.getValue());
                return DataResult.success(Pair.of(state, input));
            });
        }
    };

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    /** This state with the named property set from its string value; unchanged when either is unknown. */
    public class_2680 withParsed(String name, String value) {
        class_2769<?> property = owner.method_9595().getProperty(name);
        return property == null ? this : with(property, value);
    }

    private <V extends Comparable<V>> class_2680 with(class_2769<V> property, String value) {
        Optional<V> parsed = property.parse(value);
        return parsed.isPresent() ? method_11657(property, parsed.get()) : this;
    }

    /** {Name, Properties}, the form the codec reads. */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", class_7923.field_41175.method_10221(owner).toString());
        if (!getEntries().isEmpty()) {
            class_2487 properties = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : getEntries().entrySet()) properties.method_10582(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            nbt.method_10566("Properties", properties);
        }
        return nbt;
    }
}
