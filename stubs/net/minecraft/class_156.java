// Stand-in for Minecraft's Util (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() { return OPERATING_SYSTEM; }

    /** Stands in for the host's OS; opening a link only records it (no browser here). */
    public static final class class_158 {
        public static final List<URI> OPENED_URIS = new ArrayList<>();

        public void method_673(URI uri) { OPENED_URIS.add(uri); }
    }
}
