package net.ixvevan.terminal.mixin;

import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_357.class)
public interface SliderWidgetAccessor {
    /**
     * The accessor binds to the field named "value" in the slider class.
     */
    @Accessor("value")
    double getValue();
}
