// Stand-in for DataFixerUpper: DataResult, a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;
    private final boolean hasValue;

    private DataResult(R value, String error, boolean hasValue) { this.value = value; this.error = error; this.hasValue = hasValue; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null, true); }
    /**
     * The message supplier is called at once here, while DataFixerUpper keeps the supplier and
     * builds the text only when the message is asked for.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get(), false); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, message.get(), true); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<PartialResult<R>> error() { return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error, hasValue ? Optional.ofNullable(value) : Optional.empty())); }
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return value;
        onError.accept(error);
        if (allowPartial && hasValue) return value;
        throw new RuntimeException(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new DataResult<>(hasValue ? f.apply(value) : null, error, hasValue); }
    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        if (!hasValue) return new DataResult<>(null, error, false);
        DataResult<T> next = f.apply(value);
        if (error == null) return next;
        String msg = next.error == null ? error : error + "; " + next.error;
        return new DataResult<>(next.value, msg, next.hasValue);
    }
    /**
     * If this result has no value, the other result's error is dropped; DataFixerUpper's apply2
     * joins the messages of both failed results.
     */
    public <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> f, DataResult<R2> other) { return flatMap(a -> other.map(b -> f.apply(a, b))); }
    public DataResult<R> mapError(Function<String, String> f) { return error == null ? this : new DataResult<>(value, f.apply(error), hasValue); }

    @Override public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error + "']"; }

    public record PartialResult<R>(String message, Optional<R> partialResult) {
    }
}
