package net.ixvevan.terminal;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Tracks which of the 7 pods on a Creepvine Seed block have already been
 * harvested. The harvested pod indices are saved as an int list.
 */
public class CreepvineSeedBlockEntity extends class_2586 {
    /** Total seeds in one seed pod. */
    public static final int TOTAL_PODS = 7;

    /** Pod indices (0..6) that have already been harvested from this seed block. */
    private final Set<Integer> harvestedPods = new HashSet<>();

    public CreepvineSeedBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.CREEPVINE_SEED_BLOCK_ENTITY, pos, state);
    }

    public Set<Integer> getHarvestedPods() {
        return harvestedPods;
    }

    public boolean isEmpty() {
        // A set holding 7 indices counts as empty.
        return harvestedPods.size() >= TOTAL_PODS;
    }

    /** Harvest one seed into the player's inventory. No-op if empty. */
    public void harvestOne(class_1657 player) {
        if (field_11863 == null || field_11863.field_9236) return;
        if (method_11010().method_11654(CreepvineSeedBlock.HARVESTED)) return;
        // Checked before the search, so the loop finds a free index whenever the stored indices
        // stay within 0..6.
        if (harvestedPods.size() >= TOTAL_PODS) return;

        // Find first unharvested pod index.
        int nextIdx = -1;
        // Lowest free index wins: with {0, 1, 3} harvested, pod 2 is next.
        for (int i = 0; i < TOTAL_PODS; i++) {
            if (!harvestedPods.contains(i)) { nextIdx = i; break; }
        }
        if (nextIdx < 0) return;

        harvestedPods.add(nextIdx);
        method_5431();

        // A null player makes the sound play for everyone nearby, the harvester included.
        field_11863.method_8396(null, field_11867, class_3417.field_17610, class_3419.field_15245, 0.8f, 1.2f);

        // Hand the player a single Creepvine Seed item.
        class_1799 seedStack = new class_1799(TerminalMod.CREEPVINE_SEED_ITEM, 1);
        // A one-item stack either fits completely or not at all, so dropping it covers the only
        // failure.
        if (!player.method_31548().method_7394(seedStack)) {
            // Inventory is full? Drop on the ground.
            player.method_7328(seedStack, false);
        }

        // Notify listeners so clients receive the updated pod set.
        field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        harvestedPods.clear();
        // Tag type 9 is a list and 3 is an int. A missing or differently typed key leaves the set
        // empty.
        if (nbt.method_10573("Harvested", 9)) {
            class_2499 list = nbt.method_10554("Harvested", 3);
            for (int i = 0; i < list.size(); i++) {
                harvestedPods.add(list.method_10600(i));
            }
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        class_2499 list = new class_2499();
        // HashSet order is unspecified, but the reader only rebuilds a set, so the order is
        // irrelevant.
        for (int pod : harvestedPods) {
            list.add(class_2497.method_23247(pod));
        }
        nbt.method_10566("Harvested", list);
    }

    @Override
    public class_2487 method_16887() {
        // The full pod set goes to clients on chunk load, matching the update packet.
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    public class_2622 toUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
