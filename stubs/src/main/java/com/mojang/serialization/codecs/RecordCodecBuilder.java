// Stand-in for DataFixerUpper: RecordCodecBuilder, a record codec from fields (fieldOf(..).forGetter(..)).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Groups at most four fields, where DataFixerUpper's Instance.group goes up to sixteen, and each
 * apply ignores its Instance argument, which DataFixerUpper's apply works through.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    private <T> DataResult<Map<String, T>> put(O o, DynamicOps<T> ops, Map<String, T> out) { return codec.encode(getter.apply(o), ops, out); }

    /** The record made from decoded fields; encodes each field through its getter. */
    private interface Maker<O> { <T> DataResult<O> make(DynamicOps<T> ops, Map<String, T> in); }
    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> build(Maker<O> maker, RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) { return maker.make(ops, input); }
            @Override public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                DataResult<Map<String, T>> r = DataResult.success(out);
                for (RecordCodecBuilder<O, ?> f : fields) r = r.flatMap(m -> f.put(input, ops, m));
                return r;
            }
        });
    }

    public static final class Instance<O> {
        public <A> RecordCodecBuilder<O, A> point(A value) {
            return new RecordCodecBuilder<>(o -> value, new MapCodec<>() {
                @Override public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) { return DataResult.success(value); }
                @Override public <T> DataResult<Map<String, T>> encode(A v, DynamicOps<T> ops, Map<String, T> out) { return DataResult.success(out); }
            });
        }
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> a) { return new P1<>(a); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) { return new P2<>(a, b); }
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c) { return new P3<>(a, b, c); }
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c, RecordCodecBuilder<O, F4> d) { return new P4<>(a, b, c, d); }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> a) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<F1, O> f) {
            return build(new Maker<>() {
                public <T> DataResult<O> make(DynamicOps<T> ops, Map<String, T> in) { return a.codec.decode(ops, in).map(f); }
            }, a);
        }
    }
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<F1, F2, O> f) {
            return build(new Maker<>() {
                public <T> DataResult<O> make(DynamicOps<T> ops, Map<String, T> in) {
                    // Decoding stops at the first field that fails and reports only that error,
                    // whereas DataFixerUpper decodes every field and joins the errors of all
                    // failing ones.
                    return a.codec.decode(ops, in).flatMap(x -> b.codec.decode(ops, in).map(y -> f.apply(x, y)));
                }
            }, a, b);
        }
    }
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<F1, F2, F3, O> f) {
            return build(new Maker<>() {
                public <T> DataResult<O> make(DynamicOps<T> ops, Map<String, T> in) {
                    return a.codec.decode(ops, in).flatMap(x -> b.codec.decode(ops, in).flatMap(y -> c.codec.decode(ops, in).map(z -> f.apply(x, y, z))));
                }
            }, a, b, c);
        }
    }
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c, RecordCodecBuilder<O, F4> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<F1, F2, F3, F4, O> f) {
            return build(new Maker<>() {
                public <T> DataResult<O> make(DynamicOps<T> ops, Map<String, T> in) {
                    return a.codec.decode(ops, in).flatMap(x -> b.codec.decode(ops, in).flatMap(y -> c.codec.decode(ops, in)
                            .flatMap(z -> d.codec.decode(ops, in).map(w -> f.apply(x, y, z, w)))));
                }
            }, a, b, c, d);
        }
    }
}
