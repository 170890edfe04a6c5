// Stand-in for DataFixerUpper's RecordCodecBuilder (decoding only), so that this mod runs without the library.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of record O, decoded as F. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field.codec();
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1.field);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1.field, f2.field);
        }
    }

    public record P1<O, F1>(MapCodec<F1> f1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<? super F1, ? extends O> constructor) {
            return new RecordCodecBuilder<>(new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T input) {
                    return f1.decode(ops, input).map(constructor);
                }
            });
        }
    }

    public record P2<O, F1, F2>(MapCodec<F1> f1, MapCodec<F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<? super F1, ? super F2, ? extends O> constructor) {
            return new RecordCodecBuilder<>(new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T input) {
                    // Decoding stops at the first field that fails, so only that field's error is
                    // reported. The library decodes both fields and joins their error messages.
                    return f1.decode(ops, input).flatMap(a -> f2.decode(ops, input).map(b -> constructor.apply(a, b)));
                }
            });
        }
    }
}
