/*
 * Adds a language toggle button at the bottom of the pause menu while TerminalMod.subnauticaMode
 * is on. It switches between a language code starting with "ru" and en_us, then saves the options
 * and reloads resources.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    protected GameMenuScreenMixin(class_2561 title) { super(title); }
    @Inject(method = "init", at = @At("TAIL"))
    private void addLanguageButton(CallbackInfo ci) {
        if (!TerminalMod.subnauticaMode) return;
        class_310 client = class_310.method_1551();
        String currentLang = client.field_1690.field_1883;
        // The label uses one of two fixed names, chosen by the same "ru" prefix test as the
        // toggle.
        String langName = currentLang.startsWith("ru") ? "\u0420\u0443\u0441\u0441\u043a\u0438\u0439" : "English";
        class_4185 langButton = class_4185.method_46430(class_2561.method_43469("menu.fnaf_terminal.language", langName), button -> {
            String current = client.field_1690.field_1883;
            // Any code not starting with "ru", not just en_us, switches to ru_ru.
            String newLang = current.startsWith("ru") ? "en_us" : "ru_ru";
            client.field_1690.field_1883 = newLang;
            // The language manager is set and the options file saved before the resource reload,
            // so the reload uses the new language and the choice persists.
            client.method_1526().method_4667(newLang);
            client.field_1690.method_1640();
            client.method_1521();
            String newName = newLang.startsWith("ru") ? "\u0420\u0443\u0441\u0441\u043a\u0438\u0439" : "English";
            button.method_25355(class_2561.method_43469("menu.fnaf_terminal.language", newName));
        }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20).method_46431();
        this.method_37063(langButton);
    }
}
