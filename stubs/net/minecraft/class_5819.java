// Stand-in for Minecraft's Random (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_5819 {
    static class_5819 create() {
        return create(java.util.concurrent.ThreadLocalRandom.current().nextLong());
    }

    static class_5819 create(long seed) {
        // Backed by java.util.Random without the game's check against use from several threads.
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
            @Override public void setSeed(long s) { r.setSeed(s); }
            @Override public int nextInt() { return r.nextInt(); }
            @Override public int method_43048(int bound) { return r.nextInt(bound); }
            @Override public long nextLong() { return r.nextLong(); }
            @Override public boolean method_43056() { return r.nextBoolean(); }
            @Override public float method_43057() { return r.nextFloat(); }
            @Override public double method_43058() { return r.nextDouble(); }
            @Override public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    void setSeed(long seed);

    int nextInt();

    int method_43048(int bound);

    long nextLong();

    boolean method_43056();

    float method_43057();

    double method_43058();

    double nextGaussian();
}
