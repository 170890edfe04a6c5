package net.ixvevan.terminal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * The Scanner — identifies and catalogues plants, minerals and fish.
 *
 * Usage:
 *   Look at a scannable block or mob while clientScanTick runs → scan (~2.7 s):
 *       • On completion → particles, green scan-complete message and sound.
 *       • The new entry is sent to the server to be added to the repository.
 */
public class ScannerItem extends class_1792 {

    /** IDs the player can actively scan: zones + mod entries + fish. */
    public static final Set<String> SCANNABLE_ENTRIES = new HashSet<>(Arrays.asList(
        // Biome zones.
        "zone:dead_zone",
        "zone:safe_shallows",
        // Mod entries.
        "fnaf_terminal:limestone_outcrop",
        "fnaf_terminal:creepvine_seed",
        "fnaf_terminal:sour_mushroom",
        "fnaf_terminal:quartz",
        "fnaf_terminal:plate_coral",
        "fnaf_terminal:alien_plant",
        "fnaf_terminal:crystal_lily",
        "fnaf_terminal:giant_plant",
        "fnaf_terminal:glow_ray_dart",
        // Vanilla fish mobs.
        "minecraft:cod",
        "minecraft:salmon",
        "minecraft:tropical_fish"
    ));

    // ── Scan timing ──────────────────────────────────────────────────────────
    /** Progress steps required to complete one scan. */
    private static final int SCAN_STEPS = 60;

    // ── Client-side scan state, timed by wall-clock milliseconds ──
    private static String    activeScanId        = "";
    /**
     * Client scan state is static, so it is shared by every scanner stack and reset by any of
     * them.
     */
    private static int       activeScanProgress  = 0;
    private static int       activeScanFade      = 0;
    private static long      lastIncrementMillis = 0;
    private static long      lastScanTickMillis  = 0;
    private static long      lastFadeMillis      = 0;

    public static String    getActiveScanId()        { return activeScanId;        }
    public static int       getActiveScanProgress()  { return activeScanProgress;  }
    public static int       getActiveScanFade()      { return activeScanFade;      }

    /**
     * Scanning happens in clientScanTick, not in the item's use callbacks.
     */
    public ScannerItem(class_1792.class_1793 settings) { super(settings); }

    // ── Arm animation ────────────────────────────────────────────────────────

    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

    /**
     * Use duration is fixed at 72000 regardless of the stack.
     */
    @Override
    public int method_7881(class_1799 stack) { return 72000; }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                                List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471("item.fnaf_terminal.scanner.tooltip"));
    }

    // ── Interaction ──────────────────────────────────────────────────────────

    /** Block clicks are passed through; scanning is driven by clientScanTick. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** Using the item takes no immediate action; scanning is driven by clientScanTick. */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    // ── Client scan step ──────────────────────────────────────────────────────

    /**
     * Client-side scan step: tracks the looked-at target and advances the
     * scan progress on a millisecond timer.
     */
    public static void clientScanTick(class_1657 player, class_1799 stack) {
        // Only proceeds when field_9236 is true. The static timers are only meant to advance on
        // that side.
        if (!player.method_37908().field_9236) return;

        long now = System.currentTimeMillis();

        // Reset if we skipped too many ticks (paused, lag spike, etc.)
        if (now - lastScanTickMillis > 500) {
            activeScanId       = "";
            activeScanProgress = 0;
        }
        lastScanTickMillis = now;

        // 1. Find what the player is looking at — mobs or blocks.
        class_239 hit = class_310.method_1551().field_1765;
        String  id         = null;
        String  displayName = null;
        class_2338 lookedBlock = null;

        // Only living entities whose registry id is in SCANNABLE_ENTRIES count. Any other entity
        // leaves id null.
        if (hit instanceof class_3966 entityHit) {
            class_1297 entity = entityHit.method_17782();
            if (entity instanceof class_1309) {
                // Living entities are matched by their registry id.
                String eid = class_1299.method_5890(entity.method_5864()).toString();
                if (SCANNABLE_ENTRIES.contains(eid)) {
                    id          = eid;
                    displayName = class_2561.method_43471(entity.method_5864().method_5882()).getString();
                }
            }
        } else if (hit instanceof class_3965 blockHit) {
            lookedBlock = blockHit.method_17777();
            class_2680 state = player.method_37908().method_8320(lookedBlock);
            
            // Blocks go through getScanIdFromBlock, so every giant plant block maps to one entry.
            String bid = getScanIdFromBlock(state);
            if (SCANNABLE_ENTRIES.contains(bid)) {
                id          = bid;
                displayName = state.method_26204().method_9518().getString();
            }
        }

        // 2. Require something valid.
        if (id == null) {
            activeScanId       = "";
            activeScanProgress = 0;
            return;
        }

        // 3. Already scanned → show nothing.
        List<String> scanned = ScannerData.getScannedList(player);
        // The list is a fresh copy on every call. A target that is already scanned clears the
        // state, so no progress is shown for it.
        if (scanned != null && scanned.contains(id)) {
            activeScanId       = "";
            activeScanProgress = 0;
            return;
        }

        // 4. New target — reset progress and save position to NBT.
        if (!id.equals(activeScanId)) {
            activeScanId       = id;
            activeScanProgress = 0;
            
            // Only block targets write a position. Entity targets leave any earlier ScanX, ScanY
            // and ScanZ in place.
            if (lookedBlock != null) {
                class_2487 nbt = stack.method_7948();
                nbt.method_10569("ScanX", lookedBlock.method_10263());
                nbt.method_10569("ScanY", lookedBlock.method_10264());
                nbt.method_10569("ScanZ", lookedBlock.method_10260());
                stack.method_7980(nbt);
            }
        }

        // 5. Advance scan timer (one step per 45 ms → 60 steps ≈ 2.7 seconds).
        if (now - lastIncrementMillis >= 45) {
            lastIncrementMillis = now;
            activeScanProgress++;

            if (activeScanProgress >= SCAN_STEPS) {
                // ── SCAN COMPLETE ── ask the server to record the entry
                activeScanId       = "";
                activeScanProgress = 0;

                class_2540 buf = PacketByteBufs.create();
                buf.method_10814(id);
                ClientPlayNetworking.send(
                    new class_2960("fnaf_terminal", "add_scan"), buf);

                // Particles centre on the block middle (+0.5), or at the player's position 1.0
                // higher for entity targets.
                double px = lookedBlock != null ? lookedBlock.method_10263() + 0.5 : player.method_23317();
                double py = lookedBlock != null ? lookedBlock.method_10264() + 0.5 : (player.method_23318() + 1.0);
                double pz = lookedBlock != null ? lookedBlock.method_10260() + 0.5 : player.method_23321();
                // Fifteen particles, each offset by up to ±0.4 on every axis ((rand − 0.5) × 0.8),
                // with an upward speed of 0.1.
                for (int i = 0; i < 15; i++) {
                    player.method_37908().method_8406(class_2398.field_11207,
                        px + (player.method_37908().field_9229.method_43058() - 0.5) * 0.8,
                        py + (player.method_37908().field_9229.method_43058() - 0.5) * 0.8,
                        pz + (player.method_37908().field_9229.method_43058() - 0.5) * 0.8,
                        0, 0.1, 0);
                }

                // displayName is set whenever id is, so the message is sent on every completed
                // scan.
                if (displayName != null) {
                    player.method_7353(
                        class_2561.method_43469("scanner.scan_complete", displayName)
                            .method_27692(class_124.field_1060),
                        true);
                }
                player.method_17356(class_3417.field_14627, class_3419.field_15248, 1.0F, 1.5F);
            }
        }
    }

    /**
     * Mirrors the current scan target, progress and fade level into the
     * item's NBT data.
     */
    public static void mirrorToNbt(class_1799 stack) {
        // The fade timer is separate from the scan timer and advances only when this method is
        // called.
        long now = System.currentTimeMillis();
        // Fade level steps every 50 ms: down by 1 when idle, up by 2 while scanning (capped at 60)
        if (now - lastFadeMillis >= 50) {
            lastFadeMillis = now;
            // Idle means no target and no progress. Fading out from 60 takes 60 steps × 50 ms = 3
            // s, and fading in from 0 takes 30 steps = 1.5 s.
            if (activeScanId.isEmpty() && activeScanProgress <= 0) {
                activeScanFade = Math.max(0, activeScanFade - 1);
            } else {
                activeScanFade = Math.min(SCAN_STEPS, activeScanFade + 2);
            }
        }
        // Writes the shared static state into whichever stack is passed in.
        class_2487 nbt = stack.method_7948();
        nbt.method_10582("ScanTarget",   activeScanId);
        nbt.method_10569("ScanProgress", activeScanProgress);
        nbt.method_10569("ScanFade",         activeScanFade);
        stack.method_7980(nbt);
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user,
                          class_1799 stack, int remainingUseTicks) {
    }

    

    // ── inventoryTick ────────────────────────────────────────────────────────

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slotId, boolean isSelected) {
        // Intentionally empty.
    }

    // ── Helper: block valid scan target? ─────────────────────────────────────

    public static boolean isScannableHit(class_1937 world, class_239 hit) {
        // Null world or hit is treated as not scannable.
        if (world == null || hit == null) return false;
        // Uses the same matching rules as clientScanTick, so both agree on which targets are
        // valid.
        if (hit instanceof class_3966 eh) {
            var ent = eh.method_17782();
            if (ent instanceof class_1309) {
                return SCANNABLE_ENTRIES.contains(class_1299.method_5890(ent.method_5864()).toString());
            }
        } else if (hit instanceof class_3965 bh) {
            class_2680 state = world.method_8320(bh.method_17777());
            
            return SCANNABLE_ENTRIES.contains(getScanIdFromBlock(state));
        }
        return false;
    }

    public static String getScanIdFromBlock(class_2680 state) {
        class_2248 block = state.method_26204();
        // Handle Giant Plants (Shared ID)
        if (block == TerminalMod.GIANT_PLANT_BLOCK) {
            return "fnaf_terminal:giant_plant";
        }
        // Registry id string, for example "fnaf_terminal:quartz". Ids not in SCANNABLE_ENTRIES
        // simply never match.
        return class_7923.field_41175.method_10221(block).toString();
    }
}
