/*
 * Registers client renderer factories for the worm type from AbyssWormMod and the dart type from
 * TerminalMod, so spawned entities of both types get drawn.
 */
package net.ixvevan.terminal;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.ixvevan.terminal.client.AbyssWormRenderer;
import net.ixvevan.terminal.client.GlowRayDartRenderer;

public class AbyssWormClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(AbyssWormMod.ABYSS_WORM, AbyssWormRenderer::new);
        EntityRendererRegistry.register(TerminalMod.GLOW_RAY_DART, GlowRayDartRenderer::new);
    }
}
