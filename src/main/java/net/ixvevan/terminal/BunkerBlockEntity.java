package net.ixvevan.terminal;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Server-side energy store for the bunker. It regenerates by day, is broadcast to nearby players
 * and toggles the Fabricator above the core.
 */
public class BunkerBlockEntity extends class_2586 {

    /**
     * Starts full, so a freshly placed core has 50 of 50.
     */
    public int energy = MAX_ENERGY;
    public static final int MAX_ENERGY = 50;

    // Ticks of daytime accumulated towards the next energy point.
    private int regenTimer = 0;

    public BunkerBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.BUNKER_BLOCK_ENTITY, pos, state);
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, BunkerBlockEntity be) {
        // Energy only changes on the server; clients learn it from the broadcast packets.
        if (world.field_9236) return;

        // Daytime = 0..12999, sunset starts at 13000.
        long timeOfDay = world.method_8532() % 24000L;
        // For example, time 37000 gives 13000, which counts as night.
        boolean isDaytime = timeOfDay < 13000L;

        if (isDaytime && be.energy < MAX_ENERGY) {
            // The reset below drops partial progress at dusk or when full. A refill from 0 takes
            // 50 × 100 = 5000 ticks.
            be.regenTimer++;
            // 1 energy per 5 seconds when daytime.
            if (be.regenTimer >= 100) {
                be.energy++;
                be.regenTimer = 0;
                be.method_5431();
            }
        } else {
            // Night or full energy: no regen.
            be.regenTimer = 0;
        }

        // Broadcast energy every second to all players within 1000 blocks.
        if (world.method_8510() % 20 == 0) {
            class_3218 serverWorld = (class_3218) world;
            class_243 center = class_243.method_24953(pos);
            // Compared against squared distance, so 1000 * 1000 = 1,000,000 gives a 1000-block
            // radius. Only players in this world are checked.
            serverWorld.method_18766(p -> p.method_5707(center) <= 1000 * 1000)
                .forEach(player -> {
                    var buf = PacketByteBufs.create();
                    buf.writeInt(be.energy);
                    buf.writeInt(MAX_ENERGY);
                    ServerPlayNetworking.send(player, TerminalMod.BUNKER_ENERGY_PACKET, buf);
                });
        }

        // Sync the Fabricator's active state based on energy availability.
        // Fabricator block is at offset (1, 2, 0) from the bunker core.
        class_2338 fabPos = pos.method_10069(1, 2, 0);
        class_2680 fabState = world.method_8320(fabPos);
        if (fabState.method_27852(TerminalMod.FABRICATOR_BLOCK)) {
            // Rechecked every tick, so the Fabricator turns inactive as soon as energy drops below
            // 5.
            boolean shouldBeActive = be.energy >= 5;
            if (fabState.method_11654(FabricatorBlock.ACTIVE) != shouldBeActive) {
                // Flag 2 sends the change to clients without neighbour updates. Writing only on
                // change avoids a block update every tick.
                world.method_8652(fabPos, fabState.method_11657(FabricatorBlock.ACTIVE, shouldBeActive), 2);
            }
        }
    }

    /** Consumes the given amount if enough energy is stored; returns whether it was consumed. */
    public boolean tryConsumeEnergy(int amount) {
        // An amount of 0 always succeeds and still marks the entity dirty.
        if (energy >= amount) {
            energy -= amount;
            method_5431();
            return true;
        }
        return false;
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // A missing Energy key reads as 0, so data without it starts empty.
        energy = nbt.method_10550("Energy");
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10569("Energy", energy);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }
}
