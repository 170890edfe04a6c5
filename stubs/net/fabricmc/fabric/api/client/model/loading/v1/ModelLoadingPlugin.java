// Stand-in for Fabric API's ModelLoadingPlugin: plugins run when the models load and name extra models to load.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
    List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

    void onInitializeModelLoader(Context pluginContext);

    static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Runs every registered plugin and returns the model ids they added. */
    static Set<class_2960> addedModels() {
        Set<class_2960> ids = new HashSet<>();
        for (ModelLoadingPlugin plugin : PLUGINS) plugin.onInitializeModelLoader(models -> Collections.addAll(ids, models));
        return ids;
    }

    @FunctionalInterface
    interface Context {
        void addModels(class_2960... ids);
    }
}
