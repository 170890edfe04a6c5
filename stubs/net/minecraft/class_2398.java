// Stand-in for Minecraft's ParticleTypes (Yarn name): the vanilla particle types this mod names.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400(id("end_rod"));
    public static final class_2396<class_2388> field_11217 = new class_2396<>(id("block"));
    public static final class_2400 field_11238 = new class_2400(id("bubble_pop"));
    public static final class_2400 field_28803 = new class_2400(id("spore_blossom_air"));
    public static final class_2400 field_29644 = new class_2400(id("electric_spark"));

    private class_2398() {
    }

    private static class_2960 id(String path) {
        return new class_2960("minecraft", path);
    }
}
