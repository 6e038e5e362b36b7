// Stand-in for DataFixerUpper: Codec, decodes and encodes a value through DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    /** Builds a codec from a decode and an encode function (host helper). */
    static <A> Codec<A> of(Decode<A> dec, Encode<A> enc) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return dec.decode(ops, input).map(a -> Pair.of(a, ops.empty())); }
            // The prefix is ignored and the encoded value is returned on its own, unlike
            // DataFixerUpper, where codecs built for a value merge it into the given prefix.
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return enc.encode(input, ops); }
        };
    }
    /** Host helper: a codec from plain JSON functions (other formats are converted through JSON); decode may throw. */
    static <A> Codec<A> ofJson(Function<com.google.gson.JsonElement, A> decode, Function<A, com.google.gson.JsonElement> encode) {
        return of(new Decode<>() {
            public <T> DataResult<A> decode(DynamicOps<T> o, T i) {
                try { return DataResult.success(decode.apply(JsonOps.toJson(o, i))); }
                catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
            }
        }, new Encode<>() {
            public <T> DataResult<T> encode(A v, DynamicOps<T> o) { return DataResult.success(JsonOps.fromJson(o, encode.apply(v))); }
        });
    }
    interface Decode<A> { <T> DataResult<A> decode(DynamicOps<T> ops, T input); }
    interface Encode<A> { <T> DataResult<T> encode(A value, DynamicOps<T> ops); }

    Codec<Boolean> BOOL = of(new Decode<>() { public <T> DataResult<Boolean> decode(DynamicOps<T> o, T i) { return o.getBooleanValue(i); } },
            new Encode<>() { public <T> DataResult<T> encode(Boolean v, DynamicOps<T> o) { return DataResult.success(o.createBoolean(v)); } });
    Codec<String> STRING = of(new Decode<>() { public <T> DataResult<String> decode(DynamicOps<T> o, T i) { return o.getStringValue(i); } },
            new Encode<>() { public <T> DataResult<T> encode(String v, DynamicOps<T> o) { return DataResult.success(o.createString(v)); } });
    Codec<Number> NUMBER = of(new Decode<>() { public <T> DataResult<Number> decode(DynamicOps<T> o, T i) { return o.getNumberValue(i); } },
            new Encode<>() { public <T> DataResult<T> encode(Number v, DynamicOps<T> o) { return DataResult.success(o.createNumeric(v)); } });
    Codec<Byte> BYTE = NUMBER.xmap(Number::byteValue, b -> b);
    Codec<Short> SHORT = NUMBER.xmap(Number::shortValue, s -> s);
    Codec<Integer> INT = NUMBER.xmap(Number::intValue, i -> i);
    Codec<Long> LONG = NUMBER.xmap(Number::longValue, l -> l);
    Codec<Float> FLOAT = NUMBER.xmap(Number::floatValue, f -> f);
    Codec<Double> DOUBLE = NUMBER.xmap(Number::doubleValue, d -> d);

    static <A> Codec<A> unit(Supplier<A> value) {
        return of(new Decode<>() { public <T> DataResult<A> decode(DynamicOps<T> o, T i) { return DataResult.success(value.get()); } },
                new Encode<>() { public <T> DataResult<T> encode(A v, DynamicOps<T> o) { return DataResult.success(o.createStringMap(new LinkedHashMap<>())); } });
    }
    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(v -> v >= min && v <= max, "Value must be within range [" + min + ";" + max + "]"); }
    static Codec<Float> floatRange(float min, float max) { return FLOAT.validate(v -> v >= min && v <= max, "Value must be within range [" + min + ";" + max + "]"); }
    static Codec<Double> doubleRange(double min, double max) { return DOUBLE.validate(v -> v >= min && v <= max, "Value must be within range [" + min + ";" + max + "]"); }

    default Codec<A> validate(java.util.function.Predicate<A> ok, String message) {
        return flatXmap(a -> ok.test(a) ? DataResult.success(a) : DataResult.error(() -> message + ": " + a),
                a -> ok.test(a) ? DataResult.success(a) : DataResult.error(() -> message + ": " + a));
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    s.forEach(e -> self.parse(ops, e).resultOrPartial(errors::add).ifPresent(out::add));
                    return errors.isEmpty() ? DataResult.success(Pair.of(out, ops.empty()))
                            : DataResult.error(() -> String.join("; ", errors), Pair.of(out, ops.empty()));
                });
            }
            @Override public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // Encoding stops at the first element that fails and gives no partial list,
                    // while DataFixerUpper's list codec keeps encoding the rest and returns the
                    // joined errors with a partial list.
                    if (r.isError()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.result().orElse(ops.empty()));
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStringMap(input).flatMap(m -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : m.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = valueCodec.parse(ops, e.getValue());
                        // Decoding stops at the first bad entry and returns no partial map, while
                        // DataFixerUpper's map codec collects every failed entry and returns the
                        // good ones as a partial result.
                        if (k.isError() || v.isError()) return DataResult.error(() -> "Bad map entry " + e.getKey());
                        out.put(k.result().get(), v.result().get());
                    }
                    return DataResult.success(Pair.of(out, ops.empty()));
                });
            }
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    // A key that does not encode to a string falls back to its toString, and a
                    // value that fails to encode is silently dropped, whereas DataFixerUpper's map
                    // codec reports both as errors.
                    String k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue).result().orElse(String.valueOf(e.getKey()));
                    valueCodec.encodeStart(ops, e.getValue()).result().ifPresent(v -> out.put(k, v));
                }
                return DataResult.success(ops.createStringMap(out));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** A codec that reads the "typeKey" entry with this codec and hands the whole value to the codec it selects. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStringMap(input).flatMap(m -> {
                    T t = m.get(typeKey);
                    if (t == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                    return self.parse(ops, t).flatMap(k -> {
                        Codec<E> c = (Codec<E>) codec.apply(k);
                        if (c == null) return DataResult.error(() -> "No codec for type " + k);
                        // The whole input object goes to the selected codec whatever kind it is;
                        // DataFixerUpper passes the whole object only to codecs made from a map
                        // codec and reads others from a "value" entry.
                        return c.parse(ops, input).map(e -> Pair.of(e, ops.empty()));
                    });
                });
            }
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                A k = type.apply(input);
                Codec<E> c = (Codec<E>) codec.apply(k);
                return c.encodeStart(ops, input).flatMap(ops::getStringMap).flatMap(m -> self.encodeStart(ops, k).map(kt -> {
                    Map<String, T> out = new LinkedHashMap<>();
                    out.put(typeKey, kt);
                    out.putAll(m);
                    return ops.createStringMap(out);
                }));
            }
        };
    }
}
