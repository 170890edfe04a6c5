// Stand-in for Minecraft's TrackedDataHandlerRegistry (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_2943 {
    public static final class_2941<Integer> field_13327 = v -> v;
    public static final class_2941<Float> FLOAT = v -> v;
    public static final class_2941<Boolean> field_13323 = v -> v;
    public static final class_2941<String> field_13326 = v -> v;
    public static final class_2941<class_1799> field_13322 = class_1799::method_7972;
}
