// Stand-in for DataFixerUpper: JsonOps, DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }
    @Override public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
    @Override public JsonElement createStringMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override public DataResult<Number> getNumberValue(JsonElement in) {
        if (in != null && in.isJsonPrimitive()) {
            JsonPrimitive p = in.getAsJsonPrimitive();
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + in);
    }
    @Override public DataResult<String> getStringValue(JsonElement in) {
        if (in != null && in.isJsonPrimitive() && in.getAsJsonPrimitive().isString()) return DataResult.success(in.getAsString());
        return DataResult.error(() -> "Not a string: " + in);
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement in) {
        if (in != null && in.isJsonPrimitive()) {
            JsonPrimitive p = in.getAsJsonPrimitive();
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + in);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        // JsonNull elements reach callers unchanged, while DataFixerUpper's JsonOps turns each
        // JsonNull array element into null when streaming.
        if (in != null && in.isJsonArray()) return DataResult.success(StreamSupport.stream(in.getAsJsonArray().spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + in);
    }
    @Override public DataResult<Map<String, JsonElement>> getStringMap(JsonElement in) {
        if (in == null || !in.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + in);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        // JsonNull values are kept as they are, unlike DataFixerUpper's JsonOps, which gives null
        // for a JsonNull map value when reading entries.
        in.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return DataResult.success(m);
    }
    @Override public String toString() { return "JSON"; }

    /** Host: a value of any format as JSON. */
    @SuppressWarnings("unchecked")
    public static <T> JsonElement toJson(DynamicOps<T> ops, T v) {
        if (ops == INSTANCE || v instanceof JsonElement) return (JsonElement) v;
        var m = ops.getStringMap(v).result();
        if (m.isPresent()) { JsonObject o = new JsonObject(); m.get().forEach((k, x) -> o.add(k, toJson(ops, x))); return o; }
        var l = ops.getStream(v).result();
        if (l.isPresent()) { JsonArray a = new JsonArray(); l.get().forEach(x -> a.add(toJson(ops, x))); return a; }
        var s = ops.getStringValue(v).result();
        if (s.isPresent()) return new JsonPrimitive(s.get());
        var n = ops.getNumberValue(v).result();
        return n.isPresent() ? new JsonPrimitive(n.get()) : JsonNull.INSTANCE;
    }
    /** Host: JSON as a value of any format. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(DynamicOps<T> ops, JsonElement j) {
        if (ops == INSTANCE) return (T) j;
        if (j.isJsonObject()) { Map<String, T> m = new LinkedHashMap<>(); j.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), fromJson(ops, e.getValue()))); return ops.createStringMap(m); }
        if (j.isJsonArray()) return ops.createList(StreamSupport.stream(j.getAsJsonArray().spliterator(), false).map(e -> fromJson(ops, e)));
        if (j.isJsonPrimitive()) {
            JsonPrimitive p = j.getAsJsonPrimitive();
            return p.isString() ? ops.createString(p.getAsString()) : p.isBoolean() ? ops.createBoolean(p.getAsBoolean()) : ops.createNumeric(p.getAsNumber());
        }
        return ops.empty();
    }
}
