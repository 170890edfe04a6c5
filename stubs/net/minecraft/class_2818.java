// Stand-in for Minecraft's WorldChunk (Yarn name): a chunk of a world; block entities follow the blocks set in it.
package net.minecraft;

public class class_2818 extends class_2791 {
    private final class_1937 world;

    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world.method_31607(), world.getHeight());
        this.world = world;
    }

    /**
     * Sets the state; a block entity of the old block goes when the block changes, and one is created for a new
     * block that has one (an existing one of the same block keeps its data and gets the new state).
     */
    @Override
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        // Unlike the game's WorldChunk, no onStateReplaced or onBlockAdded call is made, and no
        // heightmap or light is updated.
        class_2680 old = setState(x, y, z, state);
        if (old == null) return null;
        int key = index(x, y, z);
        class_2586 be = blockEntities.get(key);
        if (be != null && (!state.method_27852(old.method_26204()) || !state.hasBlockEntity())) {
            be.markRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (state.hasBlockEntity()) {
            if (be == null) {
                be = ((class_2343) state.method_26204()).method_10123(pos.method_10062(), state);
                if (be != null) method_12007(be);
            } else {
                be.method_31664(state);
            }
        }
        return old;
    }

    @Override
    public void method_12007(class_2586 blockEntity) {
        class_2338 p = blockEntity.field_11867;
        blockEntity.setWorld(world);
        blockEntity.cancelRemoval();
        class_2586 old = blockEntities.put(index(p.method_10263(), p.method_10264(), p.method_10260()), blockEntity);
        if (old != null && old != blockEntity) old.markRemoved();
        setNeedsSaving(true);
    }

    /** The block entity at pos; created if its block has one and it is missing. */
    @Override
    public class_2586 getBlockEntity(class_2338 pos) {
        if (isOutOfHeightLimit(pos.method_10264())) return null;
        class_2586 be = blockEntities.get(index(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        if (be == null) {
            class_2680 state = getBlockState(pos);
            if (state.hasBlockEntity()) {
                be = ((class_2343) state.method_26204()).method_10123(pos.method_10062(), state);
                if (be != null) method_12007(be);
            }
        }
        return be;
    }

    /** Loads a chunk saved by writeNbt. */
    public static class_2818 fromNbt(class_1937 world, class_2487 nbt) {
        class_2818 chunk = new class_2818(world, new class_1923(nbt.method_10550("xPos"), nbt.method_10550("zPos")));
        chunk.readSections(nbt);
        class_2499 list = nbt.method_10554("block_entities", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 beNbt = list.method_10602(i);
            class_2338 pos = new class_2338(beNbt.method_10550("x"), beNbt.method_10550("y"), beNbt.method_10550("z"));
            class_2586 be = class_2586.createFromNbt(pos, chunk.getBlockState(pos), beNbt);
            if (be != null) chunk.method_12007(be);
        }
        chunk.setNeedsSaving(false);
        return chunk;
    }
}
