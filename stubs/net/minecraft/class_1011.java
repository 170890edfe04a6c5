// Stand-in for Minecraft's NativeImage (Yarn name): a PNG read for its real size, so that this mod runs without the game.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        // ImageIO also reads other formats, while the game reads only PNG.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image.getWidth(), image.getHeight());
    }

    public int method_4307() { return width; }

    public int method_4323() { return height; }

    @Override
    public void close() {
    }
}
