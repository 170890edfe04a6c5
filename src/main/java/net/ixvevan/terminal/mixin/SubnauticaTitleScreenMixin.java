/*
 * Takes over class_442: after the target's init runs, it calls method_37067, starts the music and
 * adds three SubnauticaMenuButton widgets (save list, settings, exit), then places two poster
 * buttons to their right. Render is cancelled and redrawn here: the background, the posters, the
 * world panel when open, the menu buttons, the version and build labels, and last the RU/EN
 * toggle. Clicks go first to the toggle, then to the open world panel, then to the posters, then
 * to super. showingWorlds and worldPanel are set by the first button's action and read by the
 * render, click and scroll handlers. The posters stay null until init has run.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.client.gui.SubnauticaBackgroundRenderer;
import net.ixvevan.terminal.client.gui.SubnauticaMenuButton;
import net.ixvevan.terminal.client.gui.SubnauticaOptionsScreen;
import net.ixvevan.terminal.client.gui.SubnauticaPosterButton;
import net.ixvevan.terminal.client.gui.SubnauticaWorldListPanel;
import net.ixvevan.terminal.client.sound.SubnauticaMusicManager;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class SubnauticaTitleScreenMixin extends class_437 {

    /**
     * Flipped by the save-list button; the panel is drawn and receives input only while this is
     * true.
     */
    @Unique private boolean showingWorlds = false;
    /**
     * A new panel is built each time the list is opened; after closing, the old one stays but is
     * ignored.
     */
    @Unique private SubnauticaWorldListPanel worldPanel;
    @Unique private SubnauticaMenuButton worldsButton;
    @Unique private SubnauticaMenuButton optionsButton;
    @Unique private SubnauticaMenuButton exitButton;
    /**
     * The posters are never passed to method_37063, so they are drawn and clicked by hand in
     * customMenuRender and method_25402.
     */
    @Unique private SubnauticaPosterButton posterLeft;
    @Unique private SubnauticaPosterButton posterRight;

    /**
     * Shared by the toggle's drawing, its hit test and the posters' top bound, so all three agree.
     */
    @Unique private static final int LANG_BTN_X      = 10;
    @Unique private static final int LANG_BTN_Y      = 10;
    @Unique private static final int LANG_BTN_H      = 20;

    protected SubnauticaTitleScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "init", at = @At("RETURN"))
    private void customMenuInit(CallbackInfo ci) {
        this.method_37067();
        SubnauticaMusicManager.playMusic();

        int buttonX = 45;
        // For example, a height of 240 puts the buttons at y 90, 120 and 150.
        int buttonY = this.field_22790 / 2 - 30;
        int spacing = 30;

        worldsButton = new SubnauticaMenuButton(
                buttonX, buttonY, 160, 24,
                class_2561.method_43471("menu.fnaf_terminal.save_list"),
                () -> {
                    showingWorlds = !showingWorlds;
                    // Passes width/2, 50, width/2-50 and height-50; a 480×270 screen gives 240,
                    // 50, 190 and 220.
                    if (showingWorlds)
                        worldPanel = new SubnauticaWorldListPanel(
                                this.field_22787, this,
                                this.field_22789 / 2, 50,
                                this.field_22789 / 2 - 50, this.field_22790 - 50);
                }
        );
        this.method_37063(worldsButton);

        optionsButton = new SubnauticaMenuButton(
                buttonX, buttonY + spacing, 160, 24,
                class_2561.method_43471("menu.fnaf_terminal.settings"),
                () -> this.field_22787.method_1507(
                        new SubnauticaOptionsScreen(this))
        );
        this.method_37063(optionsButton);

        exitButton = new SubnauticaMenuButton(
                buttonX, buttonY + spacing * 2, 160, 24,
                class_2561.method_43471("menu.fnaf_terminal.exit"),
                () -> this.field_22787.method_1592()
        );
        this.method_37063(exitButton);

        int PW = 190, PH_FALLBACK = 90, PR = 10, PGAP = 14;
        // 45 + 160 + 28 = 233, so the posters start 28 pixels right of the 160-wide buttons.
        int pX = buttonX + 160 + 28;

        class_2960 discRU = new class_2960("fnaf_terminal", "textures/gui/poster_discord_ru.png");
        class_2960 discEN = new class_2960("fnaf_terminal", "textures/gui/poster_discord_en.png");
        class_2960 trRU   = new class_2960("fnaf_terminal", "textures/gui/poster_trailer_ru.png");
        class_2960 trEN   = new class_2960("fnaf_terminal", "textures/gui/poster_trailer_en.png");

        // Heights are measured from the RU textures only, and this layout is used whichever
        // language is active.
        int lH  = SubnauticaPosterButton.calcHeight(discRU, PW, PH_FALLBACK);
        int rH  = SubnauticaPosterButton.calcHeight(trRU,   PW, PH_FALLBACK);
        int totalH = lH + PGAP + rH;

        int topSafe    = LANG_BTN_Y + LANG_BTN_H;
        int bottomSafe = 28;

        // Centres the stack, then clamps it. With height 270 and totalH 194, pY is 38 and stays
        // 38. With height 200, pY of 3 is raised to 30, and since 200-28-194 is negative the top
        // bound of 30 wins.
        int pY = (this.field_22790 - totalH) / 2;
        pY = Math.max(pY, topSafe);
        pY = Math.min(pY, Math.max(topSafe, this.field_22790 - bottomSafe - totalH));

        posterLeft  = new SubnauticaPosterButton(pX, pY,             PW, PH_FALLBACK, PR,
                discRU, discEN, "https://community.example/invite");
        // Placed below the left poster using its measured height lH plus the gap, while both
        // receive PH_FALLBACK as their height argument.
        posterRight = new SubnauticaPosterButton(pX, pY + lH + PGAP, PW, PH_FALLBACK, PR,
                trRU, trEN, "https://trailer.example/watch");
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void customMenuRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Because the target's render is cancelled, its children are not drawn unless the loop
        // below draws them.
        ci.cancel();
        this.field_22787.method_1538().method_4859();

        SubnauticaBackgroundRenderer.render(
                context, this.field_22789, this.field_22790);

        if (posterLeft  != null) posterLeft.render(context, mouseX, mouseY);
        if (posterRight != null) posterRight.render(context, mouseX, mouseY);

        if (showingWorlds && worldPanel != null)
            worldPanel.render(context, mouseX, mouseY, delta);

        // Only SubnauticaMenuButton children with field_22764 set are drawn; any other child stays
        // invisible.
        for (class_364 child : this.method_25396()) {
            if (child instanceof SubnauticaMenuButton button && button.field_22764)
                button.method_25394(context, mouseX, mouseY, delta);
        }

        String versionText = class_2561.method_43469("menu.fnaf_terminal.version", "1.0.0 Pre-Alpha").getString();
        // Right-aligned: x is the screen width minus the text width minus 10.
        context.method_25303(this.field_22793, versionText, this.field_22789 - this.field_22793.method_1727(versionText) - 10, 10, 0xAA00D8FF);

        String buildText = class_2561.method_43469("menu.fnaf_terminal.build", "17536").getString();
        context.method_25303(this.field_22793, buildText, this.field_22789 - this.field_22793.method_1727(buildText) - 10, this.field_22790 - 18, 0xAA00D8FF);

        renderLanguageButton(context, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The toggle and the posters react only to button 0; the world panel receives every
        // button.
        if (button == 0 && clickLanguageButton(mouseX, mouseY)) return true;
        if (showingWorlds && worldPanel != null && worldPanel.mouseClicked(mouseX, mouseY, button)) return true;
        if (button == 0) {
            if (posterLeft  != null && posterLeft.mouseClicked(mouseX, mouseY))  return true;
            if (posterRight != null && posterRight.mouseClicked(mouseX, mouseY)) return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // While the panel is shown its result is returned even when false, so scrolling never
        // reaches super.
        if (showingWorlds && worldPanel != null) return worldPanel.mouseScrolled(mouseX, mouseY, amount);
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Unique
    private boolean isRussian() {
        // Any language code not starting with "ru" counts as English.
        return this.field_22787.method_1526().method_4669().startsWith("ru");
    }
    @Unique
    private int getLangButtonWidth() {
        // The extra 12 gives 6 pixels on each side, matching the text offset tx = LANG_BTN_X + 6.
        return this.field_22793.method_1727("RU / EN") + 12;
    }

    // Draws the "RU / EN" toggle, highlighting the active language.
    @Unique
    private void renderLanguageButton(class_332 context, int mouseX, int mouseY) {
        int w = getLangButtonWidth();
        // Half-open bounds, the same test clickLanguageButton uses, so hover and click cover
        // identical pixels.
        boolean hovered = mouseX >= LANG_BTN_X && mouseX < LANG_BTN_X + w
                && mouseY >= LANG_BTN_Y && mouseY < LANG_BTN_Y + LANG_BTN_H;
        context.method_25294(LANG_BTN_X, LANG_BTN_Y, LANG_BTN_X + w, LANG_BTN_Y + LANG_BTN_H,
                hovered ? 0xAA003344 : 0x88001122);
        context.method_49601(LANG_BTN_X, LANG_BTN_Y, w, LANG_BTN_H, hovered ? 0xFF00E5FF : 0x4400D2FF);

        boolean ru     = isRussian();
        int     active = 0xFF00FFFF;
        int     inact  = 0xAA5A7A8A;
        int     tx     = LANG_BTN_X + 6;
        int     ty     = LANG_BTN_Y + 6;
        String  ruPart = "RU", sep = " / ", enPart = "EN";
        context.method_25303(this.field_22793, ruPart, tx, ty, ru ? active : inact);
        // Each part is drawn after the width of the one before it, so the three pieces read as one
        // string with only the active code bright.
        tx += this.field_22793.method_1727(ruPart);
        context.method_25303(this.field_22793, sep, tx, ty, inact);
        tx += this.field_22793.method_1727(sep);
        context.method_25303(this.field_22793, enPart, tx, ty, ru ? inact : active);
    }

    // Switches between Russian and English, saves the option and reloads resources.
    @Unique
    private boolean clickLanguageButton(double mouseX, double mouseY) {
        int w = getLangButtonWidth();
        if (mouseX >= LANG_BTN_X && mouseX < LANG_BTN_X + w
                && mouseY >= LANG_BTN_Y && mouseY < LANG_BTN_Y + LANG_BTN_H) {
            // Only two codes are used: any non-Russian language switches to ru_ru.
            String next = isRussian() ? "en_us" : "ru_ru";
            // The option field and method_4667 are both set before method_1640 and method_1521
            // run.
            this.field_22787.field_1690.field_1883 = next;
            this.field_22787.method_1526().method_4667(next);
            this.field_22787.field_1690.method_1640();
            this.field_22787.method_1521();
            // Returning true stops method_25402 from passing the click any further.
            return true;
        }
        return false;
    }
}
