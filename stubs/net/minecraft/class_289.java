// Stand-in for Minecraft's Tessellator (Yarn name): an immediate draw is recorded with the shader state.
package net.minecraft;

import java.util.ArrayList;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287(new ArrayList<>());

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        RenderRecorder.DRAWS.add(new RenderRecorder.Draw(buffer.mode, buffer.format, RenderSystem.shader,
                buffer.format.texture ? RenderSystem.shaderTextures[0] : null, RenderSystem.shaderColor.clone(), buffer.takeVertices()));
    }
}
