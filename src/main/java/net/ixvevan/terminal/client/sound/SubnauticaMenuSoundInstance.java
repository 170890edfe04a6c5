package net.ixvevan.terminal.client.sound;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_3419;

/**
 * Looping menu theme whose volume only goes down, and only after startFadeOut; the sound is
 * reported done once volume reaches zero.
 */
public class SubnauticaMenuSoundInstance extends class_1102 implements class_1117 {

    private boolean done = false;
    private boolean fadingOut = false;
    private float fadeSpeed = 0.01f;

    public SubnauticaMenuSoundInstance() {
        super(TerminalMod.MENU_THEME, class_3419.field_15250, class_1113.method_43221());
        this.field_5446 = true;  // зацикленно, останавливаем вручную
        this.field_5451 = 0;     // нет паузы между петлями
        this.field_5442 = 0.30f;
        this.field_5441 = 1.0f;
        this.field_18936 = true; // локально — слышно всегда одинаково
    }

    @Override
    public boolean method_4793() {
        return this.done;
    }

    /** Запускает плавное затухание: каждый тик вычитает fadeSpeed из громкости. */
    public void startFadeOut(float speed) {
        this.fadingOut = true;
        this.fadeSpeed = speed;
    }

    @Override
    public void method_16896() {
        if (this.fadingOut) {
            // At the default speed 0.01, the starting volume 0.30 takes 30 ticks to reach zero; a
            // speed of zero or less never finishes.
            this.field_5442 -= fadeSpeed;
            if (this.field_5442 <= 0.0f) {
                this.field_5442 = 0.0f;
                this.done = true;  // громкость дошла до нуля — звук завершён
            }
        }
    }
}
