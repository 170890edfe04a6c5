// Stand-in for Minecraft's Window (Yarn name), so that this mod runs without the game.
// No window opens: it only keeps the framebuffer size and GUI scale the screens lay out against.
package net.minecraft;

public class class_1041 {
    // A 1080p screen at the game's automatic GUI scale (the largest that keeps 320x240): 480x270 scaled.
    private int framebufferWidth = 1920;
    private int framebufferHeight = 1080;
    private double scaleFactor = 4;

    public int method_4486() { return (int) Math.ceil(framebufferWidth / scaleFactor); }

    public int method_4502() { return (int) Math.ceil(framebufferHeight / scaleFactor); }

    public void setSize(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }
}
