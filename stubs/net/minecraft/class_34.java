// Stand-in for Minecraft's LevelSummary (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_34 {
    private final String name;
    private final class_2487 data;
    private final long fileTime;

    public class_34(String name, class_2487 data, long fileTime) {
        this.name = name;
        this.data = data;
        this.fileTime = fileTime;
    }

    public String method_248() { return name; }

    public String method_252() {
        String displayName = data.method_10558("LevelName");
        return displayName.isEmpty() ? name : displayName;
    }

    public long method_249() { return data.method_10545("LastPlayed") ? data.getLong("LastPlayed") : fileTime; }

    public class_1934 method_247() { return class_1934.byId(data.method_10550("GameType")); }

    public boolean method_257() { return data.method_10577("hardcore"); }
}
