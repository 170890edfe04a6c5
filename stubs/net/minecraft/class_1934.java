// Stand-in for Minecraft's GameMode (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1934 {
    @Named("SURVIVAL") field_9215("survival"),
    @Named("CREATIVE") field_9220("creative"),
    @Named("ADVENTURE") field_9216("adventure"),
    @Named("SPECTATOR") field_9219("spectator");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    public int getId() { return ordinal(); }

    public String method_8381() { return name; }

    public static class_1934 byId(int id) {
        return id >= 0 && id < 4 ? values()[id] : field_9215;
    }
}
