/*
 * Runs one fabricator's timed crafting cycle and the opening animation shown on the client.
 * startCrafting copies the result and ingredients, may charge a linked bunker for energy, and
 * syncs the block. tick then counts up to 120 on both sides: it spawns particles on the client,
 * delivers the result on the server at tick 100, and has the server reset the state once the count
 * is full. All crafting fields go into NBT, and update packets carry the full NBT, so the client
 * copy follows the server's progress.
 */
package net.ixvevan.terminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

public class FabricatorBlockEntity extends class_2586 {
    /**
     * Set by a successful startCrafting and cleared only by the server's reset after the cycle.
     * While it is set, further starts are refused and the block declines use.
     */
    private boolean isCrafting = false;
    private class_1799 craftingResult = class_1799.field_8037;
    
    // Track what items are being used for this crafting cycle so we can animate them
    private List<class_1799> craftingIngredients = new ArrayList<>();
    
    private int craftingTicks = 0;
    /**
     * Full cycle length in ticks: delivery happens at 100, and ticks 101 to 120 are an idle tail
     * before the reset.
     */
    private final int maxCraftingTicks = 120;
    private boolean itemGiven = false; // Track if we've already given the item
    
    /**
     * When this is set together with bunkerPos, each start must draw energy from the bunker block
     * entity at that position.
     */
    public boolean isBunkerFabricator = false;
    public class_2338 bunkerPos = null;

    // Animation state
    private float openProgress = 0.0f;
    private float prevOpenProgress = 0.0f;

    public FabricatorBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.FABRICATOR_BLOCK_ENTITY, pos, state);
    }

    public boolean isCrafting() { return isCrafting; }
    public class_1799 getCraftingResult() { return craftingResult; }
    public List<class_1799> getCraftingIngredients() { return craftingIngredients; }
    /**
     * Ranges from 0 to 1; for example, 60 of 120 ticks gives 0.5.
     */
    public float getCraftingProgress() { return (float) craftingTicks / maxCraftingTicks; }
    public float getOpenProgress(float tickDelta) {
        // Linear blend for partial ticks: with prev 0.35, current 0.385 and tickDelta 0.5, this
        // returns 0.3675.
        return prevOpenProgress + (openProgress - prevOpenProgress) * tickDelta;
    }

    public boolean isActive() {
        return this.field_11863 != null && this.method_11010().method_11654(FabricatorBlock.ACTIVE);
    }

    public boolean startCrafting(class_1799 result, List<class_1799> ingredients) {
        if (isCrafting) return false;
        
        // Check bunker energy if it's a bunker fabricator
        if (isBunkerFabricator && bunkerPos != null && field_11863 != null) {
            // The energy check runs only for a bunker fabricator that has a known position and a
            // world; otherwise crafting costs nothing. A missing or different block entity at
            // bunkerPos refuses the start, and so does a failed 5-unit charge, and in both cases
            // no crafting state changes.
            class_2586 be = field_11863.method_8321(bunkerPos);
            if (be instanceof BunkerBlockEntity bunker) {
                if (!bunker.tryConsumeEnergy(5)) return false;
            } else {
                return false; // Missing bunker block
            }
        }

        isCrafting = true;
        // The copy keeps the tag written below off the caller's stack.
        craftingResult = result.method_7972();
        
        // Tag the result so we know the player actually crafted this
        craftingResult.method_7948().method_10556("PlayerCrafted", true);
        
        // Deep copy ingredients so they don't update if player modifies their inventory
        this.craftingIngredients = new ArrayList<>();
        for (class_1799 ing : ingredients) {
            this.craftingIngredients.add(ing.method_7972());
        }

        // Resetting the counter and the delivery flag starts the 120-tick timeline from zero. The
        // dirty mark saves it, and the flag-3 block update pushes the new state to clients.
        craftingTicks = 0;
        itemGiven = false;
        method_5431();
        // Sync to client
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
        return true;
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, FabricatorBlockEntity entity) {
        // Copying the last value first makes the render blend span exactly this tick's change.
        entity.prevOpenProgress = entity.openProgress;

        if (world.field_9236) {
            // Animation logic
            boolean playerInRange = false;
            if (entity.isActive()) {
                // Check for a nearby player
                class_1657 nearbyPlayer = world.method_18459(
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 3.5, false);
                
                playerInRange = (nearbyPlayer != null);
            }

            // Should be open if it's active AND (crafting is in progress OR a player is nearby)
            // If not active, ALWAYS keep it closed
            boolean shouldBeOpen = entity.isActive() && (entity.isCrafting || playerInRange);
            float targetProgress = shouldBeOpen ? 1.0f : 0.0f;
            float speed = 0.035f; // Smooth speed

            // Moves 0.035 toward the target each tick and clamps there; a full opening from 0
            // takes 29 ticks, since 28 steps reach only 0.98.
            if (entity.openProgress < targetProgress) {
                entity.openProgress = Math.min(targetProgress, entity.openProgress + speed);
            } else if (entity.openProgress > targetProgress) {
                entity.openProgress = Math.max(targetProgress, entity.openProgress - speed);
            }
        }

        if (entity.isCrafting) {
            // Both sides count. The client copy gets isCrafting and the count from synced NBT, and
            // the server's updates keep correcting its count.
            if (entity.craftingTicks < entity.maxCraftingTicks) {
                entity.craftingTicks++;
                
                // Stop effects exactly when "Assembly" is done
                if (entity.craftingTicks <= 100) {
                    // Delay particles until assembly is underway
                    if (world.field_9236 && entity.craftingTicks > 25 && entity.craftingTicks % 3 == 0) {
                        // On the client, particles appear on every third tick from 27 to 99, in a
                        // 0.2 by 0.2 patch around the horizontal centre, 0.15 to 0.2 above the
                        // block's base.
                        Random rand = new Random();
                        double px = pos.method_10263() + 0.4 + rand.nextDouble() * 0.2;
                        double py = pos.method_10264() + 0.15 + rand.nextDouble() * 0.05;
                        double pz = pos.method_10260() + 0.4 + rand.nextDouble() * 0.2;
                        world.method_8406(class_2398.field_29644, px, py, pz, 0, 0, 0);
                    }
    
                    // Give item when assembly is finished (tick 100)
                    if (entity.craftingTicks == 100 && !world.field_9236 && !entity.itemGiven) {
                        entity.itemGiven = true;
                        
                        boolean given = false;
                        // Check if player is still in closest interaction range (3 blocks)
                        class_1657 nearbyPlayer = world.method_18459(
                            pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 3.0, false);
                        // Each delivery uses a fresh copy, so the stored result stays unchanged;
                        // the insert shrinks the copy by what fit.
                        class_1799 result = entity.craftingResult.method_7972();
                        
                        if (nearbyPlayer != null) {
                            // The delivery counts as given only if the insert took the whole copy.
                            // On a partial insert, the shrunk remainder is dropped below, so
                            // nothing is lost.
                            if (nearbyPlayer.method_31548().method_7394(result) && result.method_7960()) {
                                given = true;
                            }
                        }
                        
                        if (!given) {
                            // Drop at the block what no player could take
                            class_1542 itemEntity = new class_1542(
                                world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, result);
                            // With no player within 3 blocks, or with a full inventory, the stack
                            // drops at the block centre and cannot be picked up for 10 ticks.
                            itemEntity.method_6982(10);
                            world.method_8649(itemEntity);
                        }
                    }
    
                    // Sync every 2 ticks (10 times per second) to keep particles alive without lag
                    if (entity.craftingTicks % 2 == 0 && !world.field_9236) {
                        // This runs only up to tick 100, so the tail sends no periodic updates;
                        // the reset below sends the last one.
                        world.method_8413(pos, state, state, 3);
                    }
                }
            } else {
                // Only auto-clear on the server if we've already finished the timer
                if (!world.field_9236) {
                    // Reached on the tick after the count hits 120, so a cycle runs 121 server
                    // ticks from start to reset. The reset clears every crafting field, saves, and
                    // updates clients so their copies leave the crafting state as well.
                    entity.isCrafting = false;
                    entity.craftingResult = class_1799.field_8037;
                    entity.craftingIngredients.clear();
                    entity.craftingTicks = 0;
                    entity.itemGiven = false;
                    entity.method_5431();
                    world.method_8413(pos, state, state, 3);
                }
            }
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Missing keys read as false or 0, so data without these entries loads as an idle,
        // non-bunker fabricator.
        isCrafting = nbt.method_10577("IsCrafting");
        craftingTicks = nbt.method_10550("CraftingTicks");
        itemGiven = nbt.method_10577("ItemGiven");
        isBunkerFabricator = nbt.method_10577("IsBunkerFab");
        // Without saved coordinates, the existing bunkerPos is kept rather than cleared.
        if (nbt.method_10545("BunkerX")) {
            bunkerPos = new class_2338(nbt.method_10550("BunkerX"), nbt.method_10550("BunkerY"), nbt.method_10550("BunkerZ"));
        }

        if (nbt.method_10545("CraftingResult")) {
            craftingResult = class_1799.method_7915(nbt.method_10562("CraftingResult"));
        } else {
            craftingResult = class_1799.field_8037;
        }

        craftingIngredients.clear();
        // Type 9 is a list tag and 10 a compound. Only a list of compounds is read; anything else
        // leaves the ingredients empty.
        if (nbt.method_10573("CraftingIngredients", 9)) {
            class_2499 list = nbt.method_10554("CraftingIngredients", 10);
            for (int i = 0; i < list.size(); i++) {
                craftingIngredients.add(class_1799.method_7915(list.method_10602(i)));
            }
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10556("IsCrafting", isCrafting);
        nbt.method_10569("CraftingTicks", craftingTicks);
        nbt.method_10556("ItemGiven", itemGiven);
        nbt.method_10556("IsBunkerFab", isBunkerFabricator);
        if (bunkerPos != null) {
            nbt.method_10569("BunkerX", bunkerPos.method_10263());
            nbt.method_10569("BunkerY", bunkerPos.method_10264());
            nbt.method_10569("BunkerZ", bunkerPos.method_10260());
        }
        // An empty result is not written, and the reader turns its absence back into the empty
        // stack.
        if (!craftingResult.method_7960()) {
            class_2487 itemNbt = new class_2487();
            craftingResult.method_7953(itemNbt);
            nbt.method_10566("CraftingResult", itemNbt);
        }

        class_2499 ingList = new class_2499();
        for (class_1799 ing : craftingIngredients) {
            class_2487 ingNbt = new class_2487();
            ing.method_7953(ingNbt);
            ingList.add(ingNbt);
        }
        nbt.method_10566("CraftingIngredients", ingList);
    }

    @Nullable
    public class_2622 toUpdatePacket() {
        // The packet carries this entity's initial chunk data, which method_16887 makes the full
        // NBT, so each update sends every crafting field.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }

    @Nullable
    @Override
    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
