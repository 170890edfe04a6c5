/*
 * Keeps a saved, world-wide count of remaining hits for each kelp position, where a missing entry
 * means the full 8. get fetches this state from the server world's persistent state under one
 * fixed name, or creates it there, loading it through fromNbt. Each change marks the state dirty
 * so that it is saved.
 */
package net.ixvevan.terminal;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

public class KelpDurabilityState extends class_18 {
    private final Map<class_2338, Integer> durabilityMap = new HashMap<>();
    private static final int MAX_HITS = 8;

    public int getHits(class_2338 pos) {
        return durabilityMap.getOrDefault(pos, MAX_HITS);
    }

    public void setHits(class_2338 pos, int hits) {
        // Zero or less removes the entry, so the next getHits returns 8 again. For example,
        // setHits(p, 3) stores 3, and a later setHits(p, 0) makes getHits(p) return 8.
        if (hits <= 0) {
            durabilityMap.remove(pos);
        } else {
            // The immutable copy stops a mutable position from changing the key after it is
            // stored.
            durabilityMap.put(pos.method_10062(), hits);
        }
        this.method_80();
    }

    public void remove(class_2338 pos) {
        durabilityMap.remove(pos);
        this.method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (Map.Entry<class_2338, Integer> entry : durabilityMap.entrySet()) {
            class_2487 entryNbt = new class_2487();
            entryNbt.method_10569("x", entry.getKey().method_10263());
            entryNbt.method_10569("y", entry.getKey().method_10264());
            entryNbt.method_10569("z", entry.getKey().method_10260());
            entryNbt.method_10569("hits", entry.getValue());
            list.add(entryNbt);
        }
        nbt.method_10566("KelpDurability", list);
        return nbt;
    }

    public static KelpDurabilityState fromNbt(class_2487 nbt) {
        KelpDurabilityState state = new KelpDurabilityState();
        // Only a list of compounds is read. An entry missing a key reads that key as 0, and a hits
        // value of 0 or less is stored as read.
        if (nbt.method_10573("KelpDurability", 9)) {
            class_2499 list = nbt.method_10554("KelpDurability", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 entryNbt = list.method_10602(i);
                class_2338 pos = new class_2338(entryNbt.method_10550("x"), entryNbt.method_10550("y"), entryNbt.method_10550("z"));
                int hits = entryNbt.method_10550("hits");
                state.durabilityMap.put(pos, hits);
            }
        }
        return state;
    }

    public static KelpDurabilityState get(class_3218 world) {
        return world.method_17983().method_17924(
            KelpDurabilityState::fromNbt,
            KelpDurabilityState::new,
            "fnaf_terminal_kelp_durability"
        );
    }
}
