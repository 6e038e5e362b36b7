// Stand-in for Brigadier: DoubleArgumentType, a double within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min, max;

    private DoubleArgumentType(double min, double max) { this.min = min; this.max = max; }

    public static DoubleArgumentType doubleArg() { return doubleArg(-Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double min) { return doubleArg(min, Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }
    public static double getDouble(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Double.class); }

    @Override public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double v = reader.readDouble();
        // The bound and the found value go into one message through the generic number errors;
        // Brigadier uses a double-specific error type that takes both values separately.
        if (v < min) { reader.setCursor(start); throw BuiltInExceptions.NUMBER_TOO_LOW.createWithContext(reader, min + ", found " + v); }
        if (v > max) { reader.setCursor(start); throw BuiltInExceptions.NUMBER_TOO_HIGH.createWithContext(reader, max + ", found " + v); }
        return v;
    }
    @Override public String toString() { return "double(" + min + ", " + max + ")"; }
}
