// Stand-in for Mixin 0.8: At, where in the target method an injector applies.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    enum Shift { NONE, BEFORE, AFTER, BY }

    String value();

    String target() default "";

    Shift shift() default Shift.NONE;

    int by() default 0;

    int ordinal() default -1;

    int opcode() default -1;

    boolean remap() default true;
}
