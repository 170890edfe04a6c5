/*
 * Runs an end-of-tick pass over every online player while TerminalMod.subnauticaMode is on. The
 * pass keeps tank speed modifiers in step with the legs slot, drains or recharges the worn oxygen
 * tank and the player's air by depth, and counts asphyxiation ticks in ASPHYXIATION_TIMERS. It
 * also unlocks fabricator recipes from inventory contents or depth. When the asphyxiation count
 * reaches its limit, respawnPlayer drops unprotected items, restores the player at a fixed point
 * and notifies the client through DEATH_SYNC_PACKET. register installs the listener.
 */
package net.ixvevan.terminal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ixvevan.terminal.client.FabricatorRecipeManager;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public class TerminalEvents {
    /**
     * Counts ticks spent at air 0 or below for each player UUID. It grows by one per tick only
     * while the player is underwater with no tank air, decays otherwise, and is kept across ticks
     * and respawns.
     */
    public static final Map<UUID, Integer> ASPHYXIATION_TIMERS = new HashMap<>();

    /**
     * Channel for the respawn notice; its payload is a single boolean saying whether any items
     * were dropped.
     */
    public static final class_2960 DEATH_SYNC_PACKET = new class_2960("fnaf_terminal", "death_sync");

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // The mode flag is read per player, so with the mode off none of the handling
                // below runs for anyone.
                if (!TerminalMod.subnauticaMode) continue;

                // ── Модификаторы скорости от кислородных баллонов ──
                class_1799 legs = player.method_6118(class_1304.field_6172);
                class_1324 speedAttr = player.method_5996(class_5134.field_23719);
                
                // Each tank's modifier is looked up by its UUID and is added only when missing and
                // removed only when present. It is therefore applied at most once and is removed
                // once the tank leaves the legs slot.
                if (speedAttr != null) {
                    boolean hasSmallTank = legs.method_7909() instanceof SmallOxygenTankItem;
                    boolean hasRegularTank = legs.method_7909() instanceof RegularOxygenTankItem;
                    
                    boolean hasSmallModifier = speedAttr.method_6199(SmallOxygenTankItem.SPEED_MODIFIER_UUID) != null;
                    if (hasSmallTank && !hasSmallModifier) {
                        speedAttr.method_26835(SmallOxygenTankItem.getSpeedModifier());
                    } else if (!hasSmallTank && hasSmallModifier) {
                        speedAttr.method_6200(SmallOxygenTankItem.SPEED_MODIFIER_UUID);
                    }

                    boolean hasRegularModifier = speedAttr.method_6199(RegularOxygenTankItem.SPEED_MODIFIER_UUID) != null;
                    if (hasRegularTank && !hasRegularModifier) {
                        speedAttr.method_26835(RegularOxygenTankItem.getSpeedModifier());
                    } else if (!hasRegularTank && hasRegularModifier) {
                        speedAttr.method_6200(RegularOxygenTankItem.SPEED_MODIFIER_UUID);
                    }
                }

                // ── Кислородная система ──
                boolean underwater = player.method_5869();
                class_1799 head = player.method_6118(class_1304.field_6169);
                boolean hasRebreather = head.method_7909() instanceof RebreatherItem;

                // Depth = 2000 - Y (Y=2000 это нулевая глубина)
                int depth = SubnauticaChunkGenerator.SEA_LEVEL - (int) Math.round(player.method_23318());
                // Drain per tick is 1 at any depth with a rebreather. Without one it is 1 down to
                // depth 100, 2 from 101 to 200 and 3 beyond, so depth 150 gives 2.
                int depletionRate = 1;
                if (!hasRebreather) {
                    if (depth > 200) depletionRate = 3;
                    else if (depth > 100) depletionRate = 2;
                }

                // Set only when a worn tank actually supplied air this tick; it decides whether
                // the suffocation branch below runs.
                boolean hasAirInTank = false;

                // Поиск кислородного баллона (малый или обычный)
                if (legs.method_7909() instanceof SmallOxygenTankItem) {
                    // Both tank types follow the same rule. Underwater with oxygen left, the tank
                    // loses depletionRate (floored at 0) and the player's air is refilled to the
                    // value of method_5748. Out of water, the tank gains its RECHARGE_RATE while
                    // it is below MAX_OXYGEN.
                    int oxygen = SmallOxygenTankItem.getOxygen(legs);
                    if (underwater) {
                        if (oxygen > 0) {
                            SmallOxygenTankItem.setOxygen(legs, Math.max(0, oxygen - depletionRate));
                            player.method_5855(player.method_5748());
                            hasAirInTank = true;
                        }
                    } else {
                        if (oxygen < SmallOxygenTankItem.MAX_OXYGEN) SmallOxygenTankItem.setOxygen(legs, oxygen + SmallOxygenTankItem.RECHARGE_RATE);
                    }
                } else if (legs.method_7909() instanceof RegularOxygenTankItem) {
                    int oxygen = RegularOxygenTankItem.getOxygen(legs);
                    if (underwater) {
                        if (oxygen > 0) {
                            RegularOxygenTankItem.setOxygen(legs, Math.max(0, oxygen - depletionRate));
                            player.method_5855(player.method_5748());
                            hasAirInTank = true;
                        }
                    } else {
                        if (oxygen < RegularOxygenTankItem.MAX_OXYGEN) RegularOxygenTankItem.setOxygen(legs, oxygen + RegularOxygenTankItem.RECHARGE_RATE);
                    }
                }

                // Reached while submerged with no tank, with an empty tank, or with a legs item
                // that is neither tank type.
                if (underwater && !hasAirInTank) {
                    // Баллона нет или он пустой
                    if (!hasRebreather && depth > 100) {
                        // Extra drain deeper than 100 blocks without a rebreather, clamped at -25;
                        // with air 2 and rate 3 the result is max(-25, -1) = -1.
                        player.method_5855(Math.max(-25, player.method_5669() - depletionRate));
                    }
                    
                    // At air 0 or below, one tick is added to the player's timer; reaching 160
                    // triggers respawnPlayer and resets the count to 0. While underwater with air
                    // still above 0, the timer is left unchanged.
                    if (player.method_5669() <= 0) {
                        int timer = ASPHYXIATION_TIMERS.getOrDefault(player.method_5667(), 0) + 1;
                        ASPHYXIATION_TIMERS.put(player.method_5667(), timer);
                        if (timer >= 160) { // 8 секунд до смерти от удушья
                            ASPHYXIATION_TIMERS.put(player.method_5667(), 0);

                            respawnPlayer(player);
                        }
                    }
                } else {
                    // Out of danger, the timer decays by 5 per tick instead of clearing, so a
                    // count of 159 takes 32 ticks to reach 0 and a quick re-dive resumes partway.
                    int timer = ASPHYXIATION_TIMERS.getOrDefault(player.method_5667(), 0);
                    if (timer > 0) ASPHYXIATION_TIMERS.put(player.method_5667(), Math.max(0, timer - 5));
                }

                // ── Проверка разблокировки рецептов фабрикатора ──
                // The unlock state comes from the player's world, so one player's unlock counts
                // for everyone in that world.
                FabricatorRecipeManager manager = FabricatorRecipeManager.get(player.method_51469());
                // Records whether any recipe was newly unlocked this tick, so at most one sync per
                // player per tick is sent.
                boolean changed = false;

                // Each inventory scan runs only while its recipe is still locked, checks slot
                // indices up to method_5439, and stops at the first matching slot.
                if (!manager.isUnlocked("battery")) {
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        class_1799 stack = player.method_31548().method_5438(i);
                        if (stack.method_31574(TerminalMod.SOUR_MUSHROOM_ITEM) ||
                            stack.method_31574(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM)) {
                            manager.unlock("battery");
                            changed = true;
                            break;
                        }
                    }
                }

                if (!manager.isUnlocked("glass")) {
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        if (player.method_31548().method_5438(i).method_31574(TerminalMod.QUARTZ_ITEM)) {
                            manager.unlock("glass");
                            changed = true;
                            break;
                        }
                    }
                }

                if (!manager.isUnlocked("scanner")) {
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        if (player.method_31548().method_5438(i).method_31574(TerminalMod.MICROCHIP_ITEM)) {
                            manager.unlock("scanner");
                            changed = true;
                            break;
                        }
                    }
                }

                // Unlocks from depth alone: being 100 or more below the zero level is enough,
                // whether or not the player is in water.
                if (depth >= 100 && !manager.isUnlocked("rebreather")) {
                    manager.unlock("rebreather");
                    changed = true;
                }

                // Only newly unlocked recipes trigger a sync to this player; ticks with no change
                // send nothing.
                if (changed) {
                    TerminalMod.syncUnlockedRecipes(player);
                }
            }
        });
    }

    /**
     * Stands in for a death, and this method does not kill the player. The inventory is filtered
     * first, then position, health, air and food are reset, and the client is told the outcome
     * last.
     */
    private static void respawnPlayer(class_3222 player) {
        class_1661 inv = player.method_31548();
        boolean lostItems = false;
        
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;

            boolean keep = false;
            if (stack.method_31574(TerminalMod.SURVIVAL_KNIFE) || stack.method_31574(TerminalMod.SCANNER) || stack.method_31574(class_1802.field_8373) || stack.method_31574(class_1802.field_8509) ||
                stack.method_31574(TerminalMod.SMALL_OXYGEN_TANK) || stack.method_31574(TerminalMod.REGULAR_OXYGEN_TANK) ||
                stack.method_31574(TerminalMod.FLIPPERS_ITEM) || stack.method_31574(TerminalMod.REBREATHER_ITEM)
            ) {
                keep = true;
            }
            // method_7985 is checked first, so method_7969 is read only when the stack has tag
            // data. A stack marked PlayerCrafted is kept even if its item is not on the list
            // above.
            if (stack.method_7985() && stack.method_7969().method_10577("PlayerCrafted")) {
                keep = true;
            }

            if (!keep) {
                // Each stack not kept is handed to method_7329 and its slot is cleared, so it does
                // not stay in the inventory as well. A single such drop is enough to report lost
                // items.
                player.method_7329(stack, true, false);
                inv.method_5447(i, class_1799.field_8037);
                lostItems = true;
            }
        }

        // Restores the player at block centre X 0.5, Z 0.5 and Y 2003, three above the zero-depth
        // level, in the player's current world with yaw and pitch 0.
        player.method_14251(player.method_51469(), 0.5, 2003.0, 0.5, 0.0F, 0.0F);
        player.method_6033(player.method_6063());
        player.method_5855(player.method_5748());
        player.method_7344().method_7580(20);
        player.method_7344().method_7581(5.0F);

        // The client receives only the lostItems flag, which is false when every stack was kept or
        // the inventory was empty.
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(lostItems);
        ServerPlayNetworking.send(player, DEATH_SYNC_PACKET, buf);
    }
}
