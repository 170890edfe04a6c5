// Stand-in for Minecraft's AbstractSoundInstance (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected final class_5819 random;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double x, y, z;
    protected boolean field_5446;
    protected int field_5451;
    protected boolean field_18936;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this(sound.method_14833(), category, random);
    }

    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
        this.category = category;
        this.random = random;
    }

    @Override public class_2960 getId() { return id; }
    @Override public class_3419 getCategory() { return category; }
    @Override public boolean isRepeatable() { return field_5446; }
    /**
     * Stored volume only; the game also multiplies it by the chosen sound's own volume, and pitch
     * alike.
     */
    @Override public float getVolume() { return field_5442; }
    @Override public float getPitch() { return field_5441; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
