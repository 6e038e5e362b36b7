// Stand-in for Brigadier: ParsedArgument, one argument's value and where it was read.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange getRange, T getResult) {
}
