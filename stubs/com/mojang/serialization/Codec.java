// Stand-in for DataFixerUpper's Codec (decoding only), so that this mod runs without the library.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = primitive(DynamicOps::getStringValue, Function.identity());
    Codec<Boolean> BOOL = primitive(DynamicOps::getBooleanValue, Function.identity());
    Codec<Integer> INT = primitive(DynamicOps::getNumberValue, Number::intValue);
    Codec<Long> LONG = primitive(DynamicOps::getNumberValue, Number::longValue);
    Codec<Float> FLOAT = primitive(DynamicOps::getNumberValue, Number::floatValue);
    Codec<Double> DOUBLE = primitive(DynamicOps::getNumberValue, Number::doubleValue);

    /** Decodes a value; the second of the pair is what remains of the input (here always the input). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(v -> self.parse(ops, v));
            }
        };
    }

    /** Like fieldOf, but a missing field gives defaultValue. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                DataResult<T> field = ops.get(input, name);
                return field.result().isPresent() ? field.flatMap(v -> self.parse(ops, v)) : DataResult.success(defaultValue);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    DataResult<Map<K, V>> result = DataResult.success(new LinkedHashMap<>());
                    for (Pair<T, T> e : (Iterable<Pair<T, T>>) entries::iterator) {
                        // The first bad key or value turns the whole result into an error, and
                        // later entries are not read. DataFixerUpper reads them all and keeps the
                        // good ones as a partial result.
                        result = result.flatMap(map -> keyCodec.parse(ops, e.getFirst()).flatMap(k ->
                                valueCodec.parse(ops, e.getSecond()).map(v -> {
                                    map.put(k, v);
                                    return map;
                                })));
                    }
                    return result.map(map -> Pair.of(map, input));
                });
            }
        };
    }

    private static <R, A> Codec<A> primitive(ReadValue<R> read, Function<R, A> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.read(ops, input).map(r -> Pair.of(convert.apply(r), input));
            }
        };
    }

    /** Reads one primitive from any format. */
    interface ReadValue<R> {
        <T> DataResult<R> read(DynamicOps<T> ops, T input);
    }
}
