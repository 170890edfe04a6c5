/*
 * Per-block state for the alien plant: four regen countdowns, one per Plod slot, plus a short
 * harvest cooldown. The block calls harvestOne when the plant is punched; it clears the first
 * present Plod property, starts that slot's timer and gives the player one Plod. tick runs on the
 * server every game tick, counts the cooldown and the timers down, and sets a slot's property back
 * to true when its timer reaches zero. It writes the block state at most once per tick. Timers and
 * the cooldown are saved in NBT, and the same NBT is sent to clients.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks Plod regen timers and the harvest cooldown for an alien plant block.
 * A harvested Plod regrows after 18000 ticks (15 minutes).
 */
public class AlienPlantBlockEntity extends class_2586 {

    public static final int REGEN_TICKS = 18000; // 15 minutes
    public static final int HARVEST_COOLDOWN = 15; // 0.75 seconds between pickups

    // regen timers for each pod slot (0 = not regrowing, >0 = counting down)
    private int[] regenTimers = {0, 0, 0, 0};
    /**
     * Ticks left before another harvest is allowed; counted down in tick.
     */
    private int harvestCooldown = 0;

    public AlienPlantBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.ALIEN_PLANT_BLOCK_ENTITY, pos, state);
    }

    /** Harvest one Plod — instantly gives to player */
    public void harvestOne(class_1657 player) {
        // Only the server changes Plods and inventories. With no world attached, there is no block
        // state to read.
        if (this.field_11863 == null || this.field_11863.field_9236) return;
        if (harvestCooldown > 0) return; // cooldown has not ended

        class_2680 state = this.field_11863.method_8320(this.field_11867);
        // Slots are checked from 0 to 3, so the lowest-numbered present Plod is taken first. With
        // no Plod present nothing happens and no cooldown starts.
        for (int i = 0; i < 4; i++) {
            class_2746 prop = AlienPlantBlock.getPodProperty(i);
            if (state.method_11654(prop)) {
                // remove pod & start regen
                class_2680 newState = state.method_11657(prop, false);
                // For example, harvesting slot 0 sets its timer to 18000 ticks, which at 20 ticks
                // per second is 15 minutes.
                regenTimers[i] = REGEN_TICKS;
                harvestCooldown = HARVEST_COOLDOWN;

                // update block
                this.field_11863.method_8652(this.field_11867, newState, 3);

                // sound effect
                this.field_11863.method_8396(null, this.field_11867, class_3417.field_17610,
                        class_3419.field_15245, 0.8f, 1.2f);

                // give alien plant plod to player
                class_1799 plodItem = new class_1799(TerminalMod.ALIEN_PLANT_PLOD_ITEM, 1);
                // If the inventory does not accept the item, it is dropped from the player
                // instead, so the Plod is not lost.
                if (!player.method_31548().method_7394(plodItem)) {
                    // inventory full — drop it
                    player.method_7328(plodItem, false);
                }

                // Marks the entity dirty so the new timer and cooldown are saved.
                this.method_5431();
                return; // one per interact
            }
        }
    }

    /**
     * Works on the state passed in rather than re-reading the world, so several slots that finish
     * in the same tick end in one block update.
     */
    public static void tick(class_1937 world, class_2338 pos, class_2680 state, AlienPlantBlockEntity be) {
        if (world.field_9236) return;

        boolean changed = false;

        // tick down harvest cooldown
        if (be.harvestCooldown > 0) {
            be.harvestCooldown--;
        }

        // tick down regen timers
        for (int i = 0; i < 4; i++) {
            if (be.regenTimers[i] > 0) {
                be.regenTimers[i]--;
                // Reaching zero restores the Plod. A slot whose property is already true is left
                // alone and does not count as a change.
                if (be.regenTimers[i] == 0) {
                    // pod regenerates
                    class_2746 prop = AlienPlantBlock.getPodProperty(i);
                    if (!state.method_11654(prop)) {
                        state = state.method_11657(prop, true);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            world.method_8652(pos, state, 3);
            be.method_5431();
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Missing keys keep the defaults. At most four saved timers are read, and a shorter array
        // overwrites only the leading slots.
        if (nbt.method_10545("RegenTimers")) {
            int[] savedTimers = nbt.method_10561("RegenTimers");
            for (int i = 0; i < Math.min(4, savedTimers.length); i++) {
                regenTimers[i] = savedTimers[i];
            }
        }
        if (nbt.method_10545("HarvestCooldown")) {
            harvestCooldown = nbt.method_10550("HarvestCooldown");
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        // Written under the same keys that the read method looks for.
        nbt.method_10539("RegenTimers", regenTimers);
        nbt.method_10569("HarvestCooldown", harvestCooldown);
    }

    @Nullable
    public class_2622 toUpdatePacket() {
        // The update packet is built from this entity, carrying the NBT returned by method_16887.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        // The sync NBT reuses the full save, so clients receive the timers and the cooldown as
        // well.
        class_2487 nbt = new class_2487();
        method_11007(nbt);
        return nbt;
    }

    @Nullable
    @Override
    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
