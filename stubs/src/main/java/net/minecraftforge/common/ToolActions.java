// Stand-in for Forge 47: ToolActions, the standard tool actions.
package net.minecraftforge.common;

/**
 * Only SHIELD_BLOCK here; Forge defines many.
 */
public class ToolActions {
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");
}
