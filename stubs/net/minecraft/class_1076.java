// Stand-in for Minecraft's LanguageManager (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1076 {
    private String language;

    public class_1076(String language) {
        this.language = language;
    }

    public String method_4669() { return language; }

    // As in the game, the new language is applied by the next resource reload.
    public void method_4667(String language) { this.language = language; }

    public void reload() { class_2477.load(language); }
}
