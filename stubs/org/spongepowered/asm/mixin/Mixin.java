// Stand-in for Mixin's @Mixin: names the class a mixin is woven into (build-time weaver reads it).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
    /**
     * Required here, with no targets or priority; the real value defaults to empty.
     */
    Class<?>[] value();
}
