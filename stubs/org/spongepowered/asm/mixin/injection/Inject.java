// Stand-in for Mixin's @Inject: calls the handler at the given points of the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Inject {
    /**
     * Required here; the real method() defaults to empty.
     */
    String[] method();

    At[] at();

    boolean cancellable() default false;
}
