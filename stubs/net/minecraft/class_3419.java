// Stand-in for Minecraft's SoundCategory (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_3419 {
    @Named("MASTER") field_15250("master"),
    @Named("MUSIC") field_15253("music"),
    @Named("RECORDS") field_15247("record"),
    @Named("WEATHER") field_15252("weather"),
    @Named("BLOCKS") field_15245("block"),
    @Named("HOSTILE") field_15251("hostile"),
    @Named("NEUTRAL") field_15254("neutral"),
    @Named("PLAYERS") field_15248("player"),
    @Named("AMBIENT") field_15256("ambient"),
    @Named("VOICE") field_15246("voice");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** Lower-case id, as in the option key "soundCategory." + name. */
    public String getName() { return name; }
}
