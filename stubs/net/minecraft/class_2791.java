// Stand-in for Minecraft's Chunk (Yarn name): block states in 16-high sections (uniform ones keep one state) and block entities.
package net.minecraft;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2791 implements class_5539 {
    protected final class_1923 pos;
    private final int bottomY;
    private final int height;
    private final class_2680[] uniform;
    private final class_2680[][] sections;
    protected final Map<Integer, class_2586> blockEntities = new LinkedHashMap<>();
    private boolean needsSaving;

    protected class_2791(class_1923 pos, int bottomY, int height) {
        this.pos = pos;
        this.bottomY = bottomY;
        this.height = height;
        int count = (height + 15) >> 4;
        uniform = new class_2680[count];
        sections = new class_2680[count][];
        Arrays.fill(uniform, class_2246.field_10124.method_9564());
    }

    public class_1923 method_12004() {
        return pos;
    }

    @Override
    public int method_31607() {
        return bottomY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public boolean needsSaving() {
        return needsSaving;
    }

    public void setNeedsSaving(boolean needsSaving) {
        this.needsSaving = needsSaving;
    }

    protected int index(int x, int y, int z) {
        return (y - bottomY) << 8 | (z & 15) << 4 | (x & 15);
    }

    public class_2680 getBlockState(class_2338 p) {
        return getBlockState(p.method_10263(), p.method_10264(), p.method_10260());
    }

    public class_2680 getBlockState(int x, int y, int z) {
        if (isOutOfHeightLimit(y)) return class_2246.field_10124.method_9564();
        int i = index(x, y, z);
        class_2680[] section = sections[i >> 12];
        return section == null ? uniform[i >> 12] : section[i & 4095];
    }

    /** Stores the state only; returns the previous one, or null when nothing changed. */
    protected class_2680 setState(int x, int y, int z, class_2680 state) {
        if (isOutOfHeightLimit(y)) return null;
        int i = index(x, y, z);
        int s = i >> 12;
        class_2680[] section = sections[s];
        if (section == null) {
            if (uniform[s] == state) return null;
            section = new class_2680[4096];
            Arrays.fill(section, uniform[s]);
            sections[s] = section;
        }
        class_2680 old = section[i & 4095];
        if (old == state) return null;
        section[i & 4095] = state;
        needsSaving = true;
        return old;
    }

    /** Sections whose cells all hold one state give up their arrays. */
    public void compact() {
        for (int s = 0; s < sections.length; s++) {
            class_2680[] section = sections[s];
            if (section == null) continue;
            boolean same = true;
            for (int i = 1; i < 4096 && same; i++) same = section[i] == section[0];
            if (same) {
                uniform[s] = section[0];
                sections[s] = null;
            }
        }
    }

    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);

    public abstract void method_12007(class_2586 blockEntity);

    public abstract class_2586 getBlockEntity(class_2338 pos);

    public Collection<class_2586> getBlockEntities() {
        return blockEntities.values();
    }

    /** Saved form: sections (palette of {Name, Properties} and, unless uniform, one palette index per cell) and block entities. */
    public class_2487 writeNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10569("xPos", pos.field_9181);
        nbt.method_10569("zPos", pos.field_9180);
        // Minecraft's chunk format also stores DataVersion, yPos and Status, and gives each
        // section a Y tag with its states under block_states, where the palette indices are packed
        // into a long array; here sections are listed bottom first with no Y, and each cell has
        // one int.
        class_2499 list = new class_2499();
        for (int s = 0; s < sections.length; s++) {
            class_2487 section = new class_2487();
            class_2499 palette = new class_2499();
            if (sections[s] == null) {
                palette.add(uniform[s].toNbt());
            } else {
                Map<class_2680, Integer> ids = new LinkedHashMap<>();
                int[] data = new int[4096];
                for (int i = 0; i < 4096; i++) data[i] = ids.computeIfAbsent(sections[s][i], st -> ids.size());
                for (class_2680 st : ids.keySet()) palette.add(st.toNbt());
                section.method_10539("data", data);
            }
            section.method_10566("palette", palette);
            list.add(section);
        }
        nbt.method_10566("sections", list);
        class_2499 bes = new class_2499();
        for (class_2586 be : blockEntities.values()) bes.add(be.createNbtWithIdentifyingData());
        nbt.method_10566("block_entities", bes);
        return nbt;
    }

    /** Reads what writeNbt wrote (block entities are added by the world chunk). */
    protected void readSections(class_2487 nbt) {
        class_2499 list = nbt.method_10554("sections", 10);
        for (int s = 0; s < Math.min(list.size(), sections.length); s++) {
            class_2487 section = list.method_10602(s);
            class_2499 palette = section.method_10554("palette", 10);
            class_2680[] states = new class_2680[palette.size()];
            for (int i = 0; i < states.length; i++) {
                states[i] = class_2680.field_24734.parse(class_2509.field_11560, palette.method_10602(i)).result().orElse(class_2246.field_10124.method_9564());
            }
            int[] data = section.method_10561("data");
            if (data.length == 4096) {
                sections[s] = new class_2680[4096];
                for (int i = 0; i < 4096; i++) sections[s][i] = states[data[i]];
            } else if (states.length > 0) {
                uniform[s] = states[0];
            }
        }
    }
}
