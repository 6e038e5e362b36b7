// Stand-in for Mixin 0.8: Unique, marks a member added only by the mixin.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Unique {
}
