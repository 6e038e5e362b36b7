// Stand-in for Mixin 0.8: ModifyVariable, changes a local variable or argument in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method() default {};

    At at();

    int ordinal() default -1;

    int index() default -1;

    boolean argsOnly() default false;

    boolean remap() default true;
}
