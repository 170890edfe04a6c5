/*
 * Replaces the world creation screen's widgets and drawing with a custom layout while
 * TerminalMod.subnauticaMode is on. It keeps the screen's own creator object, field_42172. init
 * rebuilds the screen as a name field plus five styled buttons, and render draws them itself, then
 * cancels the normal drawing. The mode, difficulty and preset buttons change values on field_42172
 * without touching their labels; render re-reads the labels every frame by list position. World
 * type is read and changed through reflection, looked up by readable name or intermediary name.
 * Both create and cancel turn the mode flag off before leaving.
 */
package net.ixvevan.terminal.mixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.client.gui.SubnauticaBackgroundRenderer;
import net.ixvevan.terminal.client.gui.SubnauticaMenuButton;
import net.minecraft.class_1267;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_8100;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_525.class)
public abstract class CreateWorldScreenMixin extends class_437 {
    /**
     * The creator object holds the screen's current settings: world name, game mode, difficulty
     * and world type. Every read and change here goes through it.
     */
    @Shadow @Final public class_8100 field_42172;
    
    /**
     * Stays null until init runs with the mode on, hence the null check in render.
     */
    private class_342 customNameField;
    /**
     * Order matters: indices 0, 1 and 2 must be mode, difficulty and preset, since render relabels
     * them by position.
     */
    private final List<SubnauticaMenuButton> customButtons = new ArrayList<>();

    protected CreateWorldScreenMixin(class_2561 title) { super(title); }

    @Shadow protected abstract void method_2736();

    /**
     * Styles each button with a translucent fill, a cyan border that brightens on hover, and
     * centered text.
     */
    private SubnauticaMenuButton createCustomButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
        return new SubnauticaMenuButton(x, y, width, height, message, onPress) {
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                class_310 client = class_310.method_1551();
                boolean hovered = this.method_49606();
                int currentX = this.method_46426();
                
                int bgColor = 0xAA0A1A2A;
                context.method_25294(currentX, this.method_46427(), currentX + this.field_22758, this.method_46427() + this.field_22759, bgColor);
                
                int borderColor = hovered ? 0xFF00D8FF : 0x8800D8FF;
                context.method_49601(currentX, this.method_46427(), this.field_22758, this.field_22759, borderColor);
                
                class_2561 text = this.method_25369();
                int textWidth = client.field_1772.method_27525(text);
                // Centers the text horizontally: a width of 200 and text 60 wide give an x offset
                // of 70.
                int textX = currentX + (this.field_22758 - textWidth) / 2;
                int textColor = hovered ? 0x0000D8FF : 0xFFFFFF;
                
                // Subtracting 8 from the height before halving centers an 8-pixel-tall line: a
                // height of 24 puts the text 8 pixels down.
                context.method_27535(client.field_1772, text, textX, this.method_46427() + (this.field_22759 - 8) / 2, textColor);
            }
        };
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        if (!TerminalMod.subnauticaMode) return;
        // Clears the widgets the normal init just added, so only the custom ones below remain.
        this.method_37067();
        customButtons.clear();

        int centerX = this.field_22789 / 2;
        int startY = this.field_22790 / 4;

        // The field is seeded from the creator's world name, and every edit writes back to it.
        customNameField = new class_342(this.field_22793, centerX - 100, startY, 200, 20, class_2561.method_43471("menu.fnaf_terminal.world_name_placeholder"));
        customNameField.method_1852(field_42172.method_48715());
        customNameField.method_1863(field_42172::method_48710);
        // Added for input only, not drawing; onRender draws it itself.
        this.method_25429(customNameField);

        // The buttons stack from a quarter of the screen height down, at offsets 35, 65 and 95,
        // then 135 and 165 after a gap.
        SubnauticaMenuButton modeBtn = createCustomButton(centerX - 100, startY + 35, 200, 24, getCustomGameModeText(), this::cycleCustomGameMode);
        customButtons.add(modeBtn);
        this.method_37063(modeBtn);

        SubnauticaMenuButton diffBtn = createCustomButton(centerX - 100, startY + 65, 200, 24, getCustomDifficultyText(), this::cycleCustomDifficulty);
        customButtons.add(diffBtn);
        this.method_37063(diffBtn);
        
        SubnauticaMenuButton presetBtn = createCustomButton(centerX - 100, startY + 95, 200, 24, getCustomPresetText(), this::cycleCustomPreset);
        customButtons.add(presetBtn);
        this.method_37063(presetBtn);

        // Turns the mode flag off before running the screen's shadowed creation method.
        SubnauticaMenuButton createBtn = createCustomButton(centerX - 100, startY + 135, 200, 24, class_2561.method_43471("menu.fnaf_terminal.create"), () -> {
            TerminalMod.subnauticaMode = false;
            this.method_2736();
        });
        customButtons.add(createBtn);
        this.method_37063(createBtn);

        SubnauticaMenuButton cancelBtn = createCustomButton(centerX - 100, startY + 165, 200, 24, class_2561.method_43471("menu.fnaf_terminal.cancel"), () -> {
            TerminalMod.subnauticaMode = false;
            this.method_25419();
        });
        customButtons.add(cancelBtn);
        this.method_37063(cancelBtn);
    }

    /**
     * Runs at the start of render and cancels the rest, so the normal background, widgets and text
     * are never drawn in this mode.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!TerminalMod.subnauticaMode) return;
        SubnauticaBackgroundRenderer.render(context, this.field_22789, this.field_22790);
        
        context.method_25300(this.field_22793, class_2561.method_43471("menu.fnaf_terminal.create_world").getString(), this.field_22789 / 2, 30, 0xFFFF);
        
        class_2561 nameLabel = class_2561.method_43471("menu.fnaf_terminal.world_name_label");
        context.method_25303(this.field_22793, nameLabel.getString(), this.field_22789 / 2 - 100, this.field_22790 / 4 - 12, 0xFFFFFF);
        if (customNameField != null) customNameField.method_25394(context, mouseX, mouseY, delta);

        // Refreshes the three setting labels each frame, since the cycle methods change only the
        // creator's values.
        if (customButtons.size() >= 3) {
            customButtons.get(0).method_25355(getCustomGameModeText());
            customButtons.get(1).method_25355(getCustomDifficultyText());
            customButtons.get(2).method_25355(getCustomPresetText());
        }
        for (SubnauticaMenuButton btn : customButtons) {
            btn.method_25394(context, mouseX, mouseY, delta);
        }
        ci.cancel();
    }

    /**
     * Moves the world type to the next entry in a list of candidates. If the getter, the list or
     * the setter cannot be found, it returns without changing anything.
     */
    private void cycleCustomPreset() {
        try {
            Method getter = null;
            // Matches by readable or intermediary name, so the lookup works under either naming.
            for (Method m : field_42172.getClass().getMethods()) {
                if ((m.getName().equals("getWorldType") || m.getName().equals("method_48730")) && m.getParameterCount() == 0) {
                    getter = m;
                    break;
                }
            }
            if (getter == null) return;
            
            Object current = getter.invoke(field_42172);
            if (current == null) return;

            List<Object> allTypes = new ArrayList<>();
            
            // Попытка 1: специальный метод getNormalWorldTypes
            try {
                // If no method matches, orElseThrow throws; the empty catch lets the fallback
                // search run.
                Method getNormal = java.util.Arrays.stream(field_42172.getClass().getMethods()).filter(m -> m.getName().equals("getNormalWorldTypes") || m.getName().equals("method_48732")).findFirst().orElseThrow();
                List<?> normalTypes = (List<?>) getNormal.invoke(field_42172);
                if (normalTypes != null) allTypes.addAll(normalTypes);
            } catch (Exception ignored) {}

            // Попытка 2: если не нашли, ищем через общий метод списков
            if (allTypes.isEmpty()) {
                // Fallback: takes the first no-argument method whose list is non-empty and whose
                // first element's class accepts the current type's class. Entries whose text
                // contains "debug" are left out.
                for (Method m : field_42172.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && List.class.isAssignableFrom(m.getReturnType())) {
                        try {
                            List<?> list = (List<?>) m.invoke(field_42172);
                            if (list != null && !list.isEmpty() && list.get(0).getClass().isAssignableFrom(current.getClass())) {
                                for (Object o : list) {
                                    if (!o.toString().toLowerCase().contains("debug")) {
                                        allTypes.add(o);
                                    }
                                }
                                // Keeps searching if filtering emptied this list.
                                if (!allTypes.isEmpty()) break;
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }

            if (!allTypes.isEmpty()) {
                int index = allTypes.indexOf(current);
                // Steps forward and wraps around: with three types and the current one at index 2,
                // the next is index 0. A current type not in the list gives index -1, which starts
                // at 0.
                int nextIndex = (index >= 0 ? index + 1 : 0) % allTypes.size();
                Object nextType = allTypes.get(nextIndex);
                
                Method setter = null;
                for (Method m : field_42172.getClass().getMethods()) {
                    if ((m.getName().equals("setWorldType") || m.getName().equals("method_48705")) && m.getParameterCount() == 1) {
                        setter = m;
                        break;
                    }
                }
                if (setter != null) {
                    setter.invoke(field_42172, nextType);
                }
            }
        } catch (Exception e) {
            // Any reflection failure ends here: the exception's message is printed to standard
            // error and the world type stays as it was.
            System.err.println("[TerminalMod] \u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0438 \u0442\u0438\u043f\u0430 \u043c\u0438\u0440\u0430: " + e.getMessage());
        }
    }

    private class_2561 getCustomPresetText() {
        try {
            Method getter = null;
            for (Method m : field_42172.getClass().getMethods()) {
                if ((m.getName().equals("getWorldType") || m.getName().equals("method_48730")) && m.getParameterCount() == 0) {
                    getter = m;
                    break;
                }
            }

            if (getter != null) {
                Object worldType = getter.invoke(field_42172);
                if (worldType != null) {
                    String str = worldType.toString().toLowerCase();
                    String key = "menu.fnaf_terminal.type.default";

                    // Checks run in this order and the first substring match wins. Text matching
                    // none keeps the default key.
                    if (str.contains("flat")) key = "menu.fnaf_terminal.type.flat";
                    else if (str.contains("large_biomes")) key = "menu.fnaf_terminal.type.large_biomes";
                    else if (str.contains("amplified")) key = "menu.fnaf_terminal.type.amplified";
                    else if (str.contains("single_biome")) key = "menu.fnaf_terminal.type.single_biome";
                    else if (str.contains("subnautica")) key = "menu.fnaf_terminal.type.subnautica";

                    return class_2561.method_43469("menu.fnaf_terminal.world_type", class_2561.method_43471(key));
                }
            }
        } catch (Exception ignored) {
            // Fallback if reflection fails
        }
        // Also used when reflection fails or the world type is null, so the button always has a
        // label.
        return class_2561.method_43469("menu.fnaf_terminal.world_type", class_2561.method_43471("menu.fnaf_terminal.type.default"));
    }

    private class_2561 getCustomGameModeText() {
        class_8100.class_4539 mode = field_42172.method_48721();
        // Both checks are made by identity: field_20624 gets the survival key, field_20625 the
        // hardcore key, and any other mode the creative key.
        String key = (mode == class_8100.class_4539.field_20624) ? "menu.fnaf_terminal.mode.survival" : (mode == class_8100.class_4539.field_20625 ? "menu.fnaf_terminal.mode.hardcore" : "menu.fnaf_terminal.mode.creative");
        return class_2561.method_43469("menu.fnaf_terminal.gamemode", class_2561.method_43471(key));
    }
    private void cycleCustomGameMode() {
        class_8100.class_4539 current = field_42172.method_48721();
        // Cycles field_20624 → field_20625 → field_20626 → field_20624. Any mode other than the
        // first two goes back to field_20624.
        if (current == class_8100.class_4539.field_20624) field_42172.method_48704(class_8100.class_4539.field_20625);
        else if (current == class_8100.class_4539.field_20625) field_42172.method_48704(class_8100.class_4539.field_20626);
        else field_42172.method_48704(class_8100.class_4539.field_20624);
    }
    private class_2561 getCustomDifficultyText() {
        class_1267 diff = field_42172.method_48722();
        // Maps field_5801, field_5805 and field_5802 to the peaceful, easy and normal keys;
        // anything else shows the hard key.
        String key = (diff == class_1267.field_5801) ? "menu.fnaf_terminal.diff.peaceful" : (diff == class_1267.field_5805 ? "menu.fnaf_terminal.diff.easy" : (diff == class_1267.field_5802 ? "menu.fnaf_terminal.diff.normal" : "menu.fnaf_terminal.diff.hard"));
        return class_2561.method_43469("menu.fnaf_terminal.difficulty", class_2561.method_43471(key));
    }
    private void cycleCustomDifficulty() {
        class_1267 current = field_42172.method_48722();
        // Cycles field_5801 → field_5805 → field_5802 → field_5807, and any other value returns to
        // field_5801.
        if (current == class_1267.field_5801) field_42172.method_48696(class_1267.field_5805);
        else if (current == class_1267.field_5805) field_42172.method_48696(class_1267.field_5802);
        else if (current == class_1267.field_5802) field_42172.method_48696(class_1267.field_5807);
        else field_42172.method_48696(class_1267.field_5801);
    }
}
