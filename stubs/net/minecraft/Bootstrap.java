// Stand-in for Minecraft's Bootstrap: loads the vanilla registries' contents before any mod code runs.
package net.minecraft;

public final class Bootstrap {
    private static boolean initialized;

    private Bootstrap() {
    }

    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        for (Class<?> c : new Class<?>[] {class_2246.class, class_1802.class, class_3612.class, class_3417.class, class_2398.class, class_1299.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
