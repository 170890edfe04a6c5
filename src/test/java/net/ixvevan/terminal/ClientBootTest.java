/*
 * Runs the client entrypoints the way the game does by joining a world and ticking once, then
 * checks each renderer registry: block entity renderers, entity renderers, built-in item renderers
 * and armor renderers, each found by its type or item. Each failure message is the registry id, so
 * it names the missing type. Last, it sets the bunker core's energy on the server and waits long
 * enough for a broadcast to land in TerminalModClient's static fields, which checks one packet
 * from server to client.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.ixvevan.terminal.client.AbyssWormRenderer;
import net.ixvevan.terminal.client.BeaconEntityRenderer;
import net.ixvevan.terminal.client.BunkerBlockEntityRenderer;
import net.ixvevan.terminal.client.ComplexModelRenderer;
import net.ixvevan.terminal.client.CrystalLilyRenderer;
import net.ixvevan.terminal.client.FlippersArmorRenderer;
import net.ixvevan.terminal.client.FloatingResourceEntityRenderer;
import net.ixvevan.terminal.client.GiantPlantRenderer;
import net.ixvevan.terminal.client.GlowRayDartRenderer;
import net.ixvevan.terminal.client.RebreatherArmorRenderer;
import net.ixvevan.terminal.client.RegularOxygenTankRenderer;
import net.ixvevan.terminal.client.SmallOxygenTankRenderer;
import net.ixvevan.terminal.client.SubmarineEntityRenderer;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_7923;

/** Issue 4: the client entrypoints as the game runs them, one frame in a world, and a server-to-client packet. */
class ClientBootTest extends GameTestBase {
    @Test
    void clientEntrypointsRegisterEveryRendererAndAServerPacketReachesItsReceiver() {
        join(false);
        // One tick after joining lets the client side finish setting up before the registries are
        // read.
        tick(1);

        // Ten pairs, the most Map.of takes; Map.of also throws on a repeated key, so each block
        // entity type appears once.
        Map.of(TerminalMod.FABRICATOR_BLOCK_ENTITY, ComplexModelRenderer.class, TerminalMod.LIMESTONE_OUTCROP_BLOCK_ENTITY, ComplexModelRenderer.class,
                TerminalMod.CREEPVINE_SEED_BLOCK_ENTITY, ComplexModelRenderer.class, TerminalMod.SOUR_MUSHROOM_BLOCK_ENTITY, ComplexModelRenderer.class,
                TerminalMod.QUARTZ_BLOCK_ENTITY, ComplexModelRenderer.class, TerminalMod.PLATE_CORAL_BLOCK_ENTITY, ComplexModelRenderer.class,
                TerminalMod.ALIEN_PLANT_BLOCK_ENTITY, ComplexModelRenderer.class, TerminalMod.BUNKER_BLOCK_ENTITY, BunkerBlockEntityRenderer.class,
                TerminalMod.GIANT_PLANT_BLOCK_ENTITY, GiantPlantRenderer.class, TerminalMod.CRYSTAL_LILY_BLOCK_ENTITY, CrystalLilyRenderer.class)
                .forEach((type, renderer) -> assertInstanceOf(renderer, net.minecraft.class_5616.get(type), class_7923.field_41181.method_10221(type).toString()));
        // Five entity types, the worm from AbyssWormMod included, each must map to its renderer
        // class.
        Map.of(TerminalMod.SUBMARINE_ENTITY, SubmarineEntityRenderer.class, TerminalMod.FLOATING_RESOURCE_ENTITY, FloatingResourceEntityRenderer.class,
                TerminalMod.BEACON_ENTITY, BeaconEntityRenderer.class, AbyssWormMod.ABYSS_WORM, AbyssWormRenderer.class,
                TerminalMod.GLOW_RAY_DART, GlowRayDartRenderer.class)
                .forEach((type, renderer) -> assertInstanceOf(renderer, EntityRendererRegistry.get(type), class_7923.field_41177.method_10221(type).toString()));
        // Only presence is checked for these 21 items, not the renderer's class.
        for (class_1792 item : new class_1792[] {TerminalMod.QUARTZ_ITEM, TerminalMod.QUARTZ_BLOCK_ITEM, TerminalMod.SILICONE_ITEM,
                TerminalMod.BATTERY_ITEM, TerminalMod.GLASS_ITEM, TerminalMod.FLIPPERS_ITEM, TerminalMod.REBREATHER_ITEM, TerminalMod.SCANNER,
                TerminalMod.MICROCHIP_ITEM, TerminalMod.LIMESTONE_OUTCROP_ITEM, TerminalMod.CREEPVINE_SEED_BLOCK_ITEM, TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM,
                TerminalMod.PLATE_CORAL_BLOCK_ITEM, TerminalMod.ALIEN_PLANT_BLOCK_ITEM, TerminalMod.CRYSTAL_LILY_BLOCK_ITEM, TerminalMod.GIANT_PLANT_ITEM,
                TerminalMod.SET_OF_WIRES_ITEM, TerminalMod.TITANIUM_ITEM, TerminalMod.LUBRICANT_ITEM, TerminalMod.ALIEN_PLANT_PLOD_ITEM, TerminalMod.BEACON_ITEM}) {
            assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(item), class_7923.field_41178.method_10221(item).toString());
        }
        // The armor renderers are looked up by item, the two oxygen tanks among them.
        Map.of(TerminalMod.SMALL_OXYGEN_TANK, SmallOxygenTankRenderer.class, TerminalMod.REGULAR_OXYGEN_TANK, RegularOxygenTankRenderer.class,
                TerminalMod.FLIPPERS_ITEM, FlippersArmorRenderer.class, TerminalMod.REBREATHER_ITEM, RebreatherArmorRenderer.class)
                .forEach((item, renderer) -> assertInstanceOf(renderer, ArmorRenderer.get(item)));

        // The bunker core broadcasts its energy once a second; the client's receiver stores it.
        class_2338 pos = new class_2338(4, 0, 4);
        // Flag 3 also informs the client, and the block entity created with the block is then cast
        // and given energy 13 directly.
        world().method_8652(pos, TerminalMod.BUNKER_BLOCK.method_9564(), 3);
        ((BunkerBlockEntity) world().method_8321(pos)).energy = 13;
        // 21 ticks cover one full second of 20 ticks plus one, so at least one broadcast has been
        // sent and received.
        tick(21);
        assertEquals(13, TerminalModClient.bunkerEnergy);
        // The broadcast also carries the maximum, which must equal the block entity's constant.
        assertEquals(BunkerBlockEntity.MAX_ENERGY, TerminalModClient.bunkerMaxEnergy);
    }
}
