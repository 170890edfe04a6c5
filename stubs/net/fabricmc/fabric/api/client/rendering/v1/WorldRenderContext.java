// Stand-in for Fabric API's WorldRenderContext: what a world-render callback draws with.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Fabric API's version also has accessors such as world().
 */
public interface WorldRenderContext {
    /** Camera-relative world space: translate by (position - camera position) to draw at a position. */
    class_4587 matrixStack();

    class_4597 consumers();

    class_4184 camera();
}
