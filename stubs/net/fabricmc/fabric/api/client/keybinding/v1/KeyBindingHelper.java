// Stand-in for Fabric API's KeyBindingHelper, so that this mod runs without the game.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    // Added to the options' key list when the client creates them, as Fabric does.
    public static final List<class_304> MODDED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Fabric also refuses a different binding with the same translation key.
        if (MODDED.contains(keyBinding)) throw new IllegalArgumentException("Attempted to register a key binding twice: " + keyBinding.getTranslationKey());
        MODDED.add(keyBinding);
        return keyBinding;
    }
}
