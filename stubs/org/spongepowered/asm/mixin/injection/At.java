// Stand-in for Mixin's @At: where an injection goes (HEAD, TAIL or RETURN).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    // Lacks target, shift, ordinal and the other members.
    String value();
}
