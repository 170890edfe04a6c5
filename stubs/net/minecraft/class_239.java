// Stand-in for Minecraft's HitResult (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }

    public abstract class_240 method_17783();

    public enum class_240 {
        @Named("MISS") field_1333,
        @Named("BLOCK") field_1332,
        @Named("ENTITY") field_1331
    }
}
