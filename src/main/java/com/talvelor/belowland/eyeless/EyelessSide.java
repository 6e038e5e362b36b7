/*
 * Names four edges as enum constants: left, right, top and bottom.
 */
package com.talvelor.belowland.eyeless;

public enum EyelessSide {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
