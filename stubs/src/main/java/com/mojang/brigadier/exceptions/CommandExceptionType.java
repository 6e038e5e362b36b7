// Stand-in for Brigadier: CommandExceptionType, a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
