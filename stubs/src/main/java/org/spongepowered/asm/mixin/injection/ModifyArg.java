// Stand-in for Mixin 0.8: ModifyArg, changes one argument of a call in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyArg {
    String[] method() default {};

    At at();

    int index() default -1;

    boolean remap() default true;

    int require() default -1;
}
