/*
 * Changes how a few block types behave: where they can be placed, what fluid they report, how they
 * react to neighbor updates, how fast blocks break, and what right-clicking them does. Placement,
 * fluid and neighbor hooks always apply; the others run only while TerminalMod.subnauticaMode is
 * on. The use hook finds the stalk's base, counts hits against it in KelpDurabilityState and gives
 * one item per use. When the count runs out, it turns the stalk and the seed block under it into
 * water.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.KelpDurabilityState;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4970.class)
public abstract class AbstractBlockMixin {
    /**
     * Returns true early when either stalk block type sits right on the creepvine seed block.
     * Otherwise nothing is set and the normal placement rule decides.
     */
    @Inject(method = "canPlaceAt", at = @At("HEAD"), cancellable = true)
    private void fnaf_terminal_allowKelpOnSeed(class_2680 state, class_4538 world, class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        if (state.method_27852(class_2246.field_9993) || state.method_27852(class_2246.field_10463)) {
            class_2680 down = world.method_8320(pos.method_10074());
            if (down.method_27852(TerminalMod.CREEPVINE_SEED_BLOCK)) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * These two block types always report this fixed fluid state in place of their own; every
     * other block keeps its normal result.
     */
    @Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
    private void fnaf_terminal_waterlogVanillaBlocks(class_2680 state, CallbackInfoReturnable<class_3610> cir) {
        if (state.method_27852(class_2246.field_28677) || state.method_27852(class_2246.field_10597)) {
            cir.setReturnValue(class_3612.field_15910.method_15729(false));
        }
    }

    /**
     * Returning the state unchanged means a neighbor change can never replace these two block
     * types with another state.
     */
    @Inject(method = "getStateForNeighborUpdate", at = @At("HEAD"), cancellable = true)
    private void fnaf_terminal_preventBreakingInWater(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos, CallbackInfoReturnable<class_2680> cir) {
        if (state.method_27852(class_2246.field_28677) || state.method_27852(class_2246.field_10597)) {
            cir.setReturnValue(state);
        }
    }

    /**
     * A zero breaking delta means mining progress never advances, so no block breaks by mining
     * while the mode is on.
     */
    @Inject(method = "calcBlockBreakingDelta", at = @At("HEAD"), cancellable = true)
    private void fnaf_terminal_preventBreakingAnimation(class_2680 state, class_1657 player, class_1922 world, class_2338 pos, CallbackInfoReturnable<Float> cir) {
        if (TerminalMod.subnauticaMode) {
            cir.setReturnValue(0.0f);
        }
    }
    @Inject(method = "onUse", at = @At("HEAD"), cancellable = true)
    private void fnaf_terminal_handleKelpHarvest(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        // Each guard returns without a result, so normal use runs unless the mode is on, the block
        // is a stalk or seed block, and a knife is in either hand.
        if (!TerminalMod.subnauticaMode) return;
        boolean isKelp = state.method_27852(class_2246.field_9993) || state.method_27852(class_2246.field_10463) || state.method_27852(TerminalMod.CREEPVINE_SEED_BLOCK);
        if (!isKelp) return;
        class_1799 mainHand = player.method_5998(hand);
        class_1799 offHand = player.method_6079();
        boolean hasKnife = mainHand.method_31574(TerminalMod.SURVIVAL_KNIFE) || offHand.method_31574(TerminalMod.SURVIVAL_KNIFE);
        if (!hasKnife) return;

        if (!world.field_9236) {
            // Find the lowest block of the stalk
            class_2338.class_2339 mutable = pos.method_10074().method_25503();
            class_2338 basePos = pos;
            // Walks down while blocks match, staying above the world's bottom. basePos ends at the
            // lowest match, or stays at the clicked position if none is found.
            while (mutable.method_10264() > world.method_31607()) {
                class_2680 below = world.method_8320(mutable);
                if (below.method_27852(class_2246.field_9993) || below.method_27852(class_2246.field_10463) || below.method_27852(TerminalMod.CREEPVINE_SEED_BLOCK)) {
                    basePos = mutable.method_10062();
                    mutable.method_33098(mutable.method_10264() - 1);
                } else {
                    break;
                }
            }

            class_3218 serverWorld = (class_3218) world;
            // Hits are keyed by the base, so clicks anywhere on one stalk share a single count.
            KelpDurabilityState durabilityState = KelpDurabilityState.get(serverWorld);
            int hits = durabilityState.getHits(basePos);
            // Each use spends one hit: a stored 3 becomes 2 and is saved, while a stored 1 becomes
            // 0 and removes the stalk.
            hits = hits - 1;

            class_1799 drop = new class_1799(class_1802.field_17532);
            // The inventory gets a copy of the stack; if it cannot take it, the stack is dropped
            // at the player.
            if (!player.method_31548().method_7394(drop.method_7972())) {
                player.method_7328(drop, false);
            }
            // The pitch is 0.8 plus a random 0 to 1 times 0.4, so it ranges from 0.8 to 1.2.
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_28575, class_3419.field_15248, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f);

            if (hits <= 0) {
                durabilityState.remove(basePos);

                class_2338 topPos = basePos;
                class_2338.class_2339 upMutable = basePos.method_10084().method_25503();
                // Mirrors the downward walk. It climbs while blocks match, staying below the
                // world's top, to find the highest stalk block.
                while (upMutable.method_10264() < world.method_31600()) {
                    class_2680 above = world.method_8320(upMutable);
                    if (above.method_27852(class_2246.field_9993) || above.method_27852(class_2246.field_10463) || above.method_27852(TerminalMod.CREEPVINE_SEED_BLOCK)) {
                        topPos = upMutable.method_10062();
                        upMutable.method_33098(upMutable.method_10264() + 1);
                    } else {
                        break;
                    }
                }

                // Replace the whole stalk with water, top to bottom
                class_2338.class_2339 removeMutable = topPos.method_25503();
                // Works top to bottom and includes basePos itself, since the test is
                // greater-or-equal. Each position is removed, then set to water with flag 2.
                while (removeMutable.method_10264() >= basePos.method_10264()) {
                    world.method_8650(removeMutable, false);
                    world.method_8652(removeMutable, class_2246.field_10382.method_9564(), 2);
                    removeMutable.method_33098(removeMutable.method_10264() - 1);
                }

                // Looks below the base, passing over stalk blocks. The first seed block found
                // becomes water; any other block ends the search unchanged.
                class_2338.class_2339 seedMutable = basePos.method_10074().method_25503();
                while (seedMutable.method_10264() > world.method_31607()) {
                    class_2680 below = world.method_8320(seedMutable);
                    if (below.method_27852(TerminalMod.CREEPVINE_SEED_BLOCK)) {
                        world.method_8650(seedMutable, false);
                        world.method_8652(seedMutable, class_2246.field_10382.method_9564(), 2);
                        break;
                    } else if (below.method_27852(class_2246.field_9993) || below.method_27852(class_2246.field_10463)) {
                        seedMutable.method_33098(seedMutable.method_10264() - 1);
                    } else {
                        break;
                    }
                }
            } else {
                durabilityState.setHits(basePos, hits);
            }
        }

        // Setting a result skips normal use on both sides whenever the guards passed, whether or
        // not blocks changed.
        cir.setReturnValue(class_1269.method_29236(world.field_9236));
    }
}
