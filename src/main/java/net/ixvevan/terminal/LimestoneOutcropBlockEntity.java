/*
 * Holds the hit count for one limestone outcrop and turns hits into a break. The block calls onHit
 * for each server-side hit, and the block's server ticker calls tick every tick to clear a stale
 * count. Both counters are written to and read from NBT, so a partial count survives a reload. At
 * three hits the entity plays a sound, spawns one random resource as a floating entity at the
 * block's center, sends out particles and replaces the block with air.
 */
package net.ixvevan.terminal;

import net.ixvevan.terminal.entity.FloatingResourceEntity;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class LimestoneOutcropBlockEntity extends class_2586 {
    /**
     * Hits taken so far; 3 or more breaks the outcrop. Example: two bare-handed hits leave 2, and
     * a third hit within 400 ticks of the last one breaks it.
     */
    private int hits = 0;
    /**
     * Counts ticks since the last hit, but only while hits is above zero.
     */
    private int ticksSinceLastHit = 0;

    public LimestoneOutcropBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.LIMESTONE_OUTCROP_BLOCK_ENTITY, pos, state);
    }

    public void onHit(class_1657 player) {
        // Returns early on the client or before the entity has a world, so the cast to the server
        // world below holds.
        if (this.field_11863 == null || this.field_11863.field_9236) return;

        // The knife counts in either the main hand or the off hand.
        boolean hasKnife = player.method_6047().method_31574(TerminalMod.SURVIVAL_KNIFE) || 
                          player.method_6079().method_31574(TerminalMod.SURVIVAL_KNIFE);

        // A knife breaks the outcrop in one hit
        if (hasKnife) {
            hits = 3;
        } else {
            hits++;
        }
        ticksSinceLastHit = 0;

        class_3218 serverWorld = (class_3218) this.field_11863;
        if (hits >= 3) {
            this.field_11863.method_8396(null, this.field_11867, class_3417.field_15026, class_3419.field_15245, 1.0f, 0.8f);
            
            // One of three resources, chosen at random
            int rand = this.field_11863.field_9229.method_43048(3);
            class_1799 drop;
            if (rand == 0) {
                drop = new class_1799(class_1802.field_33400);
            } else if (rand == 1) {
                drop = new class_1799(class_1802.field_33401);
            } else {
                drop = new class_1799(TerminalMod.TITANIUM_ITEM);
            }

            // The drop is spawned at the block center (each coordinate plus 0.5) as the mod's
            // floating entity, not as a plain item entity.
            FloatingResourceEntity resource = new FloatingResourceEntity(this.field_11863, field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5, drop);
            this.field_11863.method_8649(resource);

            // Thirty stone particles spread 0.2 at speed 0.1; a hit that does not break the block
            // uses ten particles at half the speed.
            serverWorld.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()), field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5, 30, 0.2, 0.2, 0.2, 0.1);
            // Setting air with flag 3 notifies neighbors and clients, and also removes this block
            // entity, so the counters need no reset.
            field_11863.method_8652(field_11867, class_2246.field_10124.method_9564(), 3);
        } else {
            // Not broken yet: a smaller burst of stone particles and no drop
            this.field_11863.method_8396(null, this.field_11867, class_3417.field_14658, class_3419.field_15245, 1.0f, 1.2f);
            serverWorld.method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()), field_11867.method_10263() + 0.5, field_11867.method_10264() + 0.5, field_11867.method_10260() + 0.5, 10, 0.2, 0.2, 0.2, 0.05);
        }
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, LimestoneOutcropBlockEntity be) {
        if (be.hits > 0) {
            be.ticksSinceLastHit++;
            // Reset hits if it doesn't get hit again for 20 seconds (400 ticks)
            if (be.ticksSinceLastHit >= 400) {
                be.hits = 0;
                be.ticksSinceLastHit = 0;
            }
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Missing keys read as 0, so data without these tags starts with a fresh count.
        hits = nbt.method_10550("Hits");
        ticksSinceLastHit = nbt.method_10550("TicksSinceLastHit");
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10569("Hits", hits);
        nbt.method_10569("TicksSinceLastHit", ticksSinceLastHit);
    }
}
