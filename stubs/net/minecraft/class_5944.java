// Stand-in for Minecraft's ShaderProgram (Yarn name): only its name, recorded with immediate draws.
package net.minecraft;

public class class_5944 {
    public final String name;

    public class_5944(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
