// Stand-in for Minecraft's BakedModelManager (Yarn name): atlases and models loaded from the classpath on first use.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

public class class_1092 {
    private final Map<class_2960, class_1059> atlases = new HashMap<>();
    private final Map<class_2960, class_1087> models = new HashMap<>();
    private Set<class_2960> extraModels;

    public class_1059 method_24153(class_2960 atlasId) {
        return atlases.computeIfAbsent(atlasId, class_1059::new);
    }

    /** Fabric's getModel: a model added by a ModelLoadingPlugin, otherwise the missing model. */
    public class_1087 getModel(class_2960 id) {
        if (extraModels == null) extraModels = ModelLoadingPlugin.addedModels();
        return extraModels.contains(id) ? loadModel(id) : class_1087.MISSING;
    }

    /** Model <ns>:<path> (models/<path>.json), the missing model when absent. */
    public class_1087 loadModel(class_2960 id) {
        // Loaded on first request, not at resource reload.
        return models.computeIfAbsent(id, i -> {
            class_1087 model = class_1087.load(i);
            return model != null ? model : class_1087.MISSING;
        });
    }
}
