// Stand-in for Minecraft's TrackedData (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_2940<T> {
    private final int id;
    private final class_2941<T> type;

    public class_2940(int id, class_2941<T> type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public class_2941<T> getType() {
        return type;
    }
}
