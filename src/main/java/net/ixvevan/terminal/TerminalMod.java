/*
 * Sets up the mod's content and server-side handling. Static fields build blocks, items,
 * block-entity types, sounds and entity types as the class loads, and a static block fills the
 * fabricator recipe list. onInitialize then puts blocks, items, block entities and sounds into
 * their registries under the MOD_ID namespace, hooks the chunk generator to world load and server
 * start, and registers the packet receivers. Each receiver reads its buffer in the handler and
 * then queues the game-state work on the server thread, where craft checks a recipe request
 * against the player's unlocked and starting recipes and their inventory.
 */
package net.ixvevan.terminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.ixvevan.terminal.client.FabricatorRecipeManager;
import net.ixvevan.terminal.entity.BeaconEntity;
import net.ixvevan.terminal.entity.FloatingResourceEntity;
import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.ixvevan.terminal.network.SubmarineLightC2S;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1937;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3737;
import net.minecraft.class_4048;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7923;

public class TerminalMod implements ModInitializer {
    public static final String MOD_ID = "fnaf_terminal";
    /**
     * The logger is named after MOD_ID, so its lines carry the mod's namespace.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * On in a world of the mod's type; the survival, gathering and menu systems check it.
     */
    public static boolean subnauticaMode = false;

    // ── Packet ids ──
    public static final class_2960 ADD_SCAN_PACKET = id("add_scan");
    /**
     * Every packet id lives in the MOD_ID namespace, and client and server must agree on it. Three
     * of the received channels, fabricator_craft, sub_control and switch_camera, are built inline
     * in registerReceivers instead of here.
     */
    public static final class_2960 ENTER_SUB_PACKET = id("enter_sub");
    public static final class_2960 EXIT_SUB_PACKET = id("exit_sub");
    public static final class_2960 BEACON_RENAME_PACKET = id("beacon_rename");
    public static final class_2960 BEACON_SAVE_NAME_PACKET = id("beacon_save_name");
    public static final class_2960 BEACON_PLACE_PACKET = id("beacon_place");
    public static final class_2960 BEACON_CONSUME_PACKET = id("beacon_consume");
    public static final class_2960 BUNKER_ENERGY_PACKET = id("bunker_energy");
    public static final class_2960 SYNC_UNLOCKED_PACKET = id("sync_unlocked");
    public static final class_2960 REQUEST_UNLOCKED_PACKET = id("request_unlocked");

    // ── Sounds ──
    public static final class_3414 MENU_THEME = class_3414.method_47908(id("menu_theme"));
    /**
     * Sound events are only built from their ids here; the loop in onInitialize registers them,
     * using each event's own id as the registry key.
     */
    public static final class_3414 CALM_SEA = class_3414.method_47908(id("calm_sea"));
    public static final class_3414 RAYS_UNDERWATER = class_3414.method_47908(id("rays_underwater"));
    public static final class_3414 UNCHARTED_HORIZONS = class_3414.method_47908(id("uncharted_horizons"));
    public static final class_3414 ABYSS = class_3414.method_47908(id("abyss"));

    // ── Blocks ──
    public static final class_2248 LIMESTONE_OUTCROP = new LimestoneOutcropBlock(class_4970.class_2251.method_9637().method_22488());
    /**
     * Block fields must stay above the block items and block-entity types that use them, because
     * static fields initialize in textual order and a block read before its assignment would be
     * null.
     */
    public static final class_2248 FABRICATOR_BLOCK = new FabricatorBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 CREEPVINE_SEED_BLOCK = new CreepvineSeedBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 SOUR_MUSHROOM_BLOCK = new SourMushroomBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 BUNKER_BLOCK = new BunkerBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 BUNKER_WALL_BLOCK = new BunkerWallBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 QUARTZ_BLOCK = new QuartzBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 PLATE_CORAL_BLOCK = new PlateCoralBlock(class_4970.class_2251.method_9637().method_22488());
    /**
     * Light level comes from AlienPlantBlock.getLuminance, called for each block state.
     */
    public static final class_2248 ALIEN_PLANT_BLOCK = new AlienPlantBlock(class_4970.class_2251.method_9637().method_22488()
            .method_9631(AlienPlantBlock::getLuminance));
    public static final class_2248 VOLCANO_CORE_BLOCK = new VolcanoCoreBlock(class_4970.class_2251.method_9637());
    public static final class_2248 CRYSTAL_LILY_BLOCK = new CrystalLilyBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 GIANT_PLANT_BLOCK = new GiantPlantBlock(class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 SPOROTSVET_CORE_BLOCK = new SporotsvetCoreBlock(class_4970.class_2251.method_9637());
    /**
     * The marker is the only block here built with method_9634; the volcano core and sporotsvet
     * core are the only ones without method_22488.
     */
    public static final class_2248 STRUCTURE_MARKER_BLOCK = new StructureMarkerBlock(class_4970.class_2251.method_9637().method_9634());

    // ── Items ──
    public static final class_1792 SCANNER = new ScannerItem(new class_1792.class_1793().method_7889(1));
    /**
     * The knife, like the scanner above it, is built with method_7889(1), so its stacks hold at
     * most one.
     */
    public static final class_1792 SURVIVAL_KNIFE = new SurvivalKnifeItem(new class_1792.class_1793().method_7889(1));
    public static final class_1792 SMALL_OXYGEN_TANK = new SmallOxygenTankItem(new class_1792.class_1793());
    public static final class_1792 REGULAR_OXYGEN_TANK = new RegularOxygenTankItem(new class_1792.class_1793());
    public static final class_1792 FLIPPERS_ITEM = new FlippersItem(new class_1792.class_1793());
    public static final class_1792 REBREATHER_ITEM = new RebreatherItem(new class_1792.class_1793());
    public static final class_1792 BEACON_ITEM = new BeaconItem(new class_1792.class_1793());
    public static final class_1792 MICROCHIP_ITEM = new MicrochipItem(new class_1792.class_1793());
    public static final class_1792 QUARTZ_ITEM = new QuartzItem(new class_1792.class_1793());
    public static final class_1792 SOUR_MUSHROOM_ITEM = new SourMushroomItem(new class_1792.class_1793());
    public static final class_1792 CREEPVINE_SEED_ITEM = new CreepvineSeedItem(new class_1792.class_1793());
    /**
     * The plod is the only item here with a food component, whose builder is given the values 4
     * and 0.3.
     */
    public static final class_1792 ALIEN_PLANT_PLOD_ITEM = new AlienPlantItem(new class_1792.class_1793()
            .method_19265(new class_4174.class_4175().method_19238(4).method_19237(0.3f).method_19242()));
    /**
     * These are plain class_1792 items with no behavior of their own; they serve as fabricator
     * ingredients and outputs.
     */
    public static final class_1792 PLATE_CORAL_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 TITANIUM_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 SILICONE_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 BATTERY_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 GLASS_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 SET_OF_WIRES_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 LUBRICANT_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 GLOW_RAY_DART_ITEM = new class_1792(new class_1792.class_1793());
    public static final class_1792 BABY_GLOW_RAY_DART_ITEM = new class_1792(new class_1792.class_1793());

    /**
     * Eight of the fourteen blocks get a class_1747 item that places them. QUARTZ_BLOCK_ITEM is
     * registered under "quartz", while the loose QUARTZ_ITEM uses "quartz_item".
     */
    public static final class_1792 QUARTZ_BLOCK_ITEM = new class_1747(QUARTZ_BLOCK, new class_1792.class_1793());
    public static final class_1792 LIMESTONE_OUTCROP_ITEM = new class_1747(LIMESTONE_OUTCROP, new class_1792.class_1793());
    public static final class_1792 CREEPVINE_SEED_BLOCK_ITEM = new class_1747(CREEPVINE_SEED_BLOCK, new class_1792.class_1793());
    public static final class_1792 SOUR_MUSHROOM_BLOCK_ITEM = new class_1747(SOUR_MUSHROOM_BLOCK, new class_1792.class_1793());
    public static final class_1792 PLATE_CORAL_BLOCK_ITEM = new class_1747(PLATE_CORAL_BLOCK, new class_1792.class_1793());
    public static final class_1792 ALIEN_PLANT_BLOCK_ITEM = new class_1747(ALIEN_PLANT_BLOCK, new class_1792.class_1793());
    public static final class_1792 CRYSTAL_LILY_BLOCK_ITEM = new class_1747(CRYSTAL_LILY_BLOCK, new class_1792.class_1793());
    public static final class_1792 GIANT_PLANT_ITEM = new class_1747(GIANT_PLANT_BLOCK, new class_1792.class_1793());

    // ── Block entities ──
    public static final class_2591<FabricatorBlockEntity> FABRICATOR_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(FabricatorBlockEntity::new, FABRICATOR_BLOCK).build();
    /**
     * Each type is tied to one block and constructs its block entity through the given constructor
     * reference. The block fields above are already assigned here, and onInitialize registers
     * these types.
     */
    public static final class_2591<LimestoneOutcropBlockEntity> LIMESTONE_OUTCROP_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(LimestoneOutcropBlockEntity::new, LIMESTONE_OUTCROP).build();
    public static final class_2591<CreepvineSeedBlockEntity> CREEPVINE_SEED_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(CreepvineSeedBlockEntity::new, CREEPVINE_SEED_BLOCK).build();
    public static final class_2591<SourMushroomBlockEntity> SOUR_MUSHROOM_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(SourMushroomBlockEntity::new, SOUR_MUSHROOM_BLOCK).build();
    public static final class_2591<BunkerBlockEntity> BUNKER_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(BunkerBlockEntity::new, BUNKER_BLOCK).build();
    public static final class_2591<BunkerWallBlockEntity> BUNKER_WALL_BE =
            FabricBlockEntityTypeBuilder.create(BunkerWallBlockEntity::new, BUNKER_WALL_BLOCK).build();
    public static final class_2591<QuartzBlockEntity> QUARTZ_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(QuartzBlockEntity::new, QUARTZ_BLOCK).build();
    public static final class_2591<PlateCoralBlockEntity> PLATE_CORAL_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(PlateCoralBlockEntity::new, PLATE_CORAL_BLOCK).build();
    public static final class_2591<AlienPlantBlockEntity> ALIEN_PLANT_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(AlienPlantBlockEntity::new, ALIEN_PLANT_BLOCK).build();
    public static final class_2591<GiantPlantBlockEntity> GIANT_PLANT_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(GiantPlantBlockEntity::new, GIANT_PLANT_BLOCK).build();
    public static final class_2591<CrystalLilyBlockEntity> CRYSTAL_LILY_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(CrystalLilyBlockEntity::new, CRYSTAL_LILY_BLOCK).build();
    /**
     * SporotsvetCoreBlock's ticker compares the requested type against this field, so it has to be
     * the same instance that gets registered.
     */
    public static final class_2591<SporotsvetCoreBlockEntity> SPOROTSVET_CORE_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(SporotsvetCoreBlockEntity::new, SPOROTSVET_CORE_BLOCK).build();
    public static final class_2591<VolcanoCoreBlockEntity> VOLCANO_CORE_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(VolcanoCoreBlockEntity::new, VOLCANO_CORE_BLOCK).build();
    /**
     * Both the marker block's ticker and the marker block entity's constructor refer to this type.
     */
    public static final class_2591<StructureMarkerBlockEntity> STRUCTURE_MARKER_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(StructureMarkerBlockEntity::new, STRUCTURE_MARKER_BLOCK).build();

    // ── Entities ──
    public static final class_1299<SubmarineEntity> SUBMARINE_ENTITY = class_2378.method_10230(class_7923.field_41177, id("submarine"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, SubmarineEntity::new)
                    .dimensions(class_4048.method_18385(3.0f, 2.0f)).build());
    /**
     * Unlike blocks and items, entity types are registered into class_7923.field_41177 right here
     * during class loading. The two method_18385 arguments are width and height, so the submarine
     * above is 3 wide and 2 tall.
     */
    public static final class_1299<FloatingResourceEntity> FLOATING_RESOURCE_ENTITY = class_2378.method_10230(class_7923.field_41177, id("floating_resource"),
            FabricEntityTypeBuilder.<FloatingResourceEntity>create(class_1311.field_17715, FloatingResourceEntity::new)
                    .dimensions(class_4048.method_18385(0.5f, 0.5f)).build());
    public static final class_1299<BeaconEntity> BEACON_ENTITY = class_2378.method_10230(class_7923.field_41177, id("beacon"),
            FabricEntityTypeBuilder.<BeaconEntity>create(class_1311.field_17715, BeaconEntity::new)
                    .dimensions(class_4048.method_18385(0.46f, 1.05f)).build());
    /**
     * The dart is the only type here created with class_1311.field_6300 instead of field_17715.
     * onInitialize gives it default attributes, as it does the submarine.
     */
    public static final class_1299<GlowRayDartEntity> GLOW_RAY_DART = class_2378.method_10230(class_7923.field_41177, id("glow_ray_dart"),
            FabricEntityTypeBuilder.create(class_1311.field_6300, GlowRayDartEntity::new)
                    .dimensions(class_4048.method_18385(0.9f, 0.4f)).build());

    // ── Fabricator ──
    public static class FabricatorRecipe {
        /**
         * Key that craft matches against the client's requested id, the unlocked set and
         * STARTING_RECIPES.
         */
        public final String id;
        public final class_1799 output;
        /**
         * Up to five ingredient slots; addRecipe leaves any unused slot as null with a count of 0,
         * and craft skips such slots.
         */
        public final class_1799 ingredient, ingredient2, ingredient3, ingredient4, ingredient5;
        /**
         * Each count is the amount to take of the ingredient at the same position; the ingredient
         * stack's own size is not used.
         */
        public final int count, count2, count3, count4, count5;

        public FabricatorRecipe(String id, class_1799 output, class_1799 ingredient, int count, class_1799 ingredient2, int count2,
                                class_1799 ingredient3, int count3, class_1799 ingredient4, int count4, class_1799 ingredient5, int count5) {
            this.id = id;
            this.output = output;
            this.ingredient = ingredient;
            this.count = count;
            this.ingredient2 = ingredient2;
            this.count2 = count2;
            this.ingredient3 = ingredient3;
            this.count3 = count3;
            this.ingredient4 = ingredient4;
            this.count4 = count4;
            this.ingredient5 = ingredient5;
            this.count5 = count5;
        }
    }

    /**
     * Filled in declaration order by the static block below. craft takes the first recipe with a
     * matching id, so a duplicate id would hide any later entry.
     */
    public static final List<FabricatorRecipe> FABRICATOR_RECIPES = new ArrayList<>();

    /**
     * Recipes that no unlock rule covers, so the chain can start: ingots from the ores, the knife and the small tank.
     */
    private static final Set<String> STARTING_RECIPES = Set.of("copper_ingot", "iron_ingot", "survival_knife", "small_oxygen_tank");

    /**
     * Reads ingredients as alternating item and Integer count pairs. For ("glass", GLASS_ITEM,
     * QUARTZ_ITEM, 1) the length is 2, giving one pair: a quartz stack with count 1, and slots 1
     * to 4 stay null with 0.
     */
    private static void addRecipe(String id, class_1792 output, Object... ingredients) {
        class_1799[] items = new class_1799[5];
        int[] counts = new int[5];
        // A trailing unpaired argument is dropped by the integer division. More than five pairs
        // overflow the arrays, and a wrong argument type fails its cast, both while the class
        // loads.
        for (int i = 0; i < ingredients.length / 2; i++) {
            // A one-item stack only identifies the ingredient; the amount is kept in counts.
            items[i] = new class_1799((class_1792) ingredients[2 * i]);
            counts[i] = (Integer) ingredients[2 * i + 1];
        }
        FABRICATOR_RECIPES.add(new FabricatorRecipe(id, new class_1799(output), items[0], counts[0], items[1], counts[1],
                items[2], counts[2], items[3], counts[3], items[4], counts[4]));
    }

    static {
        // Runs once when the class loads, after every item field above has been assigned, since
        // static initializers run in textual order.
        addRecipe("copper_ingot", class_1802.field_27022, class_1802.field_33401, 1);
        addRecipe("iron_ingot", class_1802.field_8620, class_1802.field_33400, 1);
        addRecipe("glass", GLASS_ITEM, QUARTZ_ITEM, 1);
        addRecipe("silicone", SILICONE_ITEM, CREEPVINE_SEED_ITEM, 1);
        addRecipe("lubricant", LUBRICANT_ITEM, CREEPVINE_SEED_ITEM, 1);
        addRecipe("battery", BATTERY_ITEM, SOUR_MUSHROOM_ITEM, 1);
        // The longest recipe: four pairs fill slots 0 to 3, and slot 4 stays empty.
        addRecipe("set_of_wires", SET_OF_WIRES_ITEM, TITANIUM_ITEM, 1, class_1802.field_27022, 1, class_1802.field_8620, 1, SILICONE_ITEM, 1);
        addRecipe("microchip", MICROCHIP_ITEM, SET_OF_WIRES_ITEM, 1);
        addRecipe("scanner", SCANNER, MICROCHIP_ITEM, 1);
        addRecipe("survival_knife", SURVIVAL_KNIFE, TITANIUM_ITEM, 1);
        addRecipe("small_oxygen_tank", SMALL_OXYGEN_TANK, TITANIUM_ITEM, 1);
        addRecipe("regular_oxygen_tank", REGULAR_OXYGEN_TANK, SMALL_OXYGEN_TANK, 1, TITANIUM_ITEM, 1);
        addRecipe("flippers", FLIPPERS_ITEM, SILICONE_ITEM, 1);
        addRecipe("rebreather", REBREATHER_ITEM, SILICONE_ITEM, 1, TITANIUM_ITEM, 1);
        addRecipe("food_cooked_cod", class_1802.field_8373, class_1802.field_8429, 1);
        addRecipe("food_cooked_salmon", class_1802.field_8509, class_1802.field_8209, 1);
        // Both glow ray dart recipes give the same item as food_cooked_cod, class_1802.field_8373.
        addRecipe("food_cooked_glow_ray_dart", class_1802.field_8373, GLOW_RAY_DART_ITEM, 1);
        addRecipe("food_cooked_baby_glow_ray_dart", class_1802.field_8373, BABY_GLOW_RAY_DART_ITEM, 1);
    }

    // ── Structure marker ──
    public static class StructureMarkerBlock extends class_2237 implements class_3737 {
        public static final class_2746 WATERLOGGED = class_2741.field_12508;

        public StructureMarkerBlock(class_4970.class_2251 settings) {
            super(settings);
            // Unlike the other waterloggable blocks in the mod, the marker starts dry.
            this.method_9590(this.field_10647.method_11664().method_11657(WATERLOGGED, false));
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(WATERLOGGED);
        }

        @Override
        public class_3610 method_9545(class_2680 state) {
            return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
        }

        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            return new StructureMarkerBlockEntity(pos, state);
        }

        @Override
        public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
            // The reverse of SporotsvetCoreBlock: the ticker exists only on the server, which the
            // world cast in tick depends on.
            return world.field_9236 ? null : method_31618(type, STRUCTURE_MARKER_BLOCK_ENTITY, StructureMarkerBlockEntity::tick);
        }
    }

    /**
     * Remembers which structure was generated here and the bounds of its placed blocks.
     */
    public static class StructureMarkerBlockEntity extends class_2586 {
        /**
         * An empty id means the marker has no structure data yet, and tick then does nothing.
         */
        public String structureId = "";
        /**
         * Bounds are inclusive block coordinates. tick accepts x from minX up to but not including
         * maxX + 1, so with minX 10 and maxX 12, any x from 10.0 to 12.99… counts.
         */
        public int minX, minY, minZ, maxX, maxY, maxZ;

        public StructureMarkerBlockEntity(class_2338 pos, class_2680 state) {
            super(STRUCTURE_MARKER_BLOCK_ENTITY, pos, state);
        }

        public void setStructureData(String id, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            this.structureId = id;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            // Marks the block entity as changed so the new data is saved with the chunk.
            method_5431();
        }

        /**
         * A player inside the structure's bounds gets its database entry, as a player entering a zone gets the zone's.
         */
        public static void tick(class_1937 world, class_2338 pos, class_2680 state, StructureMarkerBlockEntity marker) {
            if (marker.structureId.isEmpty()) return;
            // The cast holds because the ticker is installed only when world.field_9236 is false.
            // The test uses each player's position coordinates. The scan is added again on every
            // tick while a player stays inside.
            for (class_3222 player : ((class_3218) world).method_18766(p -> p.method_23317() >= marker.minX && p.method_23317() < marker.maxX + 1
                    && p.method_23318() >= marker.minY && p.method_23318() < marker.maxY + 1
                    && p.method_23321() >= marker.minZ && p.method_23321() < marker.maxZ + 1)) {
                ScannerData.addScan(player, marker.structureId);
            }
        }

        @Override
        public void method_11014(class_2487 nbt) {
            super.method_11014(nbt);
            // A missing key reads as an empty string, which leaves the marker inactive.
            structureId = nbt.method_10558("StructureId");
            int[] bounds = nbt.method_10561("Bounds");
            // A missing or wrongly sized array reads as empty or of another length, and the bounds
            // then keep their current values.
            if (bounds.length == 6) {
                minX = bounds[0]; minY = bounds[1]; minZ = bounds[2]; maxX = bounds[3]; maxY = bounds[4]; maxZ = bounds[5];
            }
        }

        @Override
        protected void method_11007(class_2487 nbt) {
            super.method_11007(nbt);
            nbt.method_10582("StructureId", structureId);
            // The write order here must match the index order that method_11014 reads back.
            nbt.method_10539("Bounds", new int[] {minX, minY, minZ, maxX, maxY, maxZ});
        }
    }

    @Override
    public void onInitialize() {
        registerBlock("limestone_outcrop", LIMESTONE_OUTCROP);
        registerBlock("fabricator", FABRICATOR_BLOCK);
        registerBlock("creepvine_seed", CREEPVINE_SEED_BLOCK);
        registerBlock("sour_mushroom", SOUR_MUSHROOM_BLOCK);
        registerBlock("bunker", BUNKER_BLOCK);
        registerBlock("bunker_wall", BUNKER_WALL_BLOCK);
        registerBlock("quartz", QUARTZ_BLOCK);
        registerBlock("plate_coral", PLATE_CORAL_BLOCK);
        registerBlock("alien_plant", ALIEN_PLANT_BLOCK);
        registerBlock("volcano_core", VOLCANO_CORE_BLOCK);
        registerBlock("crystal_lily", CRYSTAL_LILY_BLOCK);
        registerBlock("giant_plant", GIANT_PLANT_BLOCK);
        registerBlock("sporotsvet_core", SPOROTSVET_CORE_BLOCK);
        registerBlock("structure_marker", STRUCTURE_MARKER_BLOCK);

        registerItem("scanner", SCANNER);
        registerItem("survival_knife", SURVIVAL_KNIFE);
        registerItem("small_oxygen_tank", SMALL_OXYGEN_TANK);
        registerItem("regular_oxygen_tank", REGULAR_OXYGEN_TANK);
        registerItem("flippers", FLIPPERS_ITEM);
        registerItem("rebreather", REBREATHER_ITEM);
        registerItem("beacon", BEACON_ITEM);
        registerItem("microchip", MICROCHIP_ITEM);
        registerItem("quartz_item", QUARTZ_ITEM);
        registerItem("sour_mushroom_item", SOUR_MUSHROOM_ITEM);
        registerItem("creepvine_seed_item", CREEPVINE_SEED_ITEM);
        registerItem("alien_plant_plod", ALIEN_PLANT_PLOD_ITEM);
        registerItem("plate_coral_item", PLATE_CORAL_ITEM);
        registerItem("titanium", TITANIUM_ITEM);
        registerItem("silicone", SILICONE_ITEM);
        registerItem("battery", BATTERY_ITEM);
        registerItem("glass", GLASS_ITEM);
        registerItem("set_of_wires", SET_OF_WIRES_ITEM);
        registerItem("lubricant", LUBRICANT_ITEM);
        registerItem("glow_ray_dart", GLOW_RAY_DART_ITEM);
        registerItem("baby_glow_ray_dart", BABY_GLOW_RAY_DART_ITEM);
        // Blocks, items and block entities sit in separate registries, so reusing a block's path
        // for its item or block-entity type does not clash.
        registerItem("quartz", QUARTZ_BLOCK_ITEM);
        registerItem("limestone_outcrop", LIMESTONE_OUTCROP_ITEM);
        registerItem("creepvine_seed", CREEPVINE_SEED_BLOCK_ITEM);
        registerItem("sour_mushroom", SOUR_MUSHROOM_BLOCK_ITEM);
        registerItem("plate_coral", PLATE_CORAL_BLOCK_ITEM);
        registerItem("alien_plant", ALIEN_PLANT_BLOCK_ITEM);
        registerItem("crystal_lily", CRYSTAL_LILY_BLOCK_ITEM);
        registerItem("giant_plant", GIANT_PLANT_ITEM);

        registerBlockEntity("fabricator", FABRICATOR_BLOCK_ENTITY);
        registerBlockEntity("limestone_outcrop", LIMESTONE_OUTCROP_BLOCK_ENTITY);
        registerBlockEntity("creepvine_seed", CREEPVINE_SEED_BLOCK_ENTITY);
        registerBlockEntity("sour_mushroom", SOUR_MUSHROOM_BLOCK_ENTITY);
        registerBlockEntity("bunker", BUNKER_BLOCK_ENTITY);
        registerBlockEntity("bunker_wall", BUNKER_WALL_BE);
        registerBlockEntity("quartz", QUARTZ_BLOCK_ENTITY);
        registerBlockEntity("plate_coral", PLATE_CORAL_BLOCK_ENTITY);
        registerBlockEntity("alien_plant", ALIEN_PLANT_BLOCK_ENTITY);
        registerBlockEntity("giant_plant", GIANT_PLANT_BLOCK_ENTITY);
        registerBlockEntity("crystal_lily", CRYSTAL_LILY_BLOCK_ENTITY);
        registerBlockEntity("sporotsvet_core", SPOROTSVET_CORE_BLOCK_ENTITY);
        registerBlockEntity("volcano_core", VOLCANO_CORE_BLOCK_ENTITY);
        registerBlockEntity("structure_marker", STRUCTURE_MARKER_BLOCK_ENTITY);

        // Only the submarine and the dart get default attributes registered here.
        FabricDefaultAttributeRegistry.register(SUBMARINE_ENTITY, SubmarineEntity.createSubmarineAttributes());
        FabricDefaultAttributeRegistry.register(GLOW_RAY_DART, GlowRayDartEntity.createAttributes());

        for (class_3414 sound : new class_3414[] {MENU_THEME, CALM_SEA, RAYS_UNDERWATER, UNCHARTED_HORIZONS, ABYSS}) {
            class_2378.method_10230(class_7923.field_41172, sound.method_14833(), sound);
        }

        // The generator codec is registered under the id "subnautica" so that saved worlds can
        // refer to SubnauticaChunkGenerator by name.
        class_2378.method_10230(class_7923.field_41143, id("subnautica"), SubnauticaChunkGenerator.CODEC);
        // The generator's terrain follows the world's seed, set before any chunk generates.
        ServerWorldEvents.LOAD.register((server, world) -> {
            // Runs for every world that loads, so each world whose generator is a
            // SubnauticaChunkGenerator gets its own seed, and worlds with other generators are
            // left alone.
            if (world.method_14178().method_12129() instanceof SubnauticaChunkGenerator generator) generator.setWorldSeed(world.method_8412());
        });
        // A world of the mod's type turns Subnautica mode on, any other world turns it off.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                subnauticaMode = server.method_30002().method_14178().method_12129() instanceof SubnauticaChunkGenerator);

        // Other event handlers and the submarine light packet are registered before this class's
        // own receivers.
        TerminalEvents.register();
        SubmarineLightC2S.register();
        registerReceivers();
        LOGGER.info("Terminal mod initialized");
    }

    /**
     * Handlers run off the server thread. Each one reads its whole buffer first and then passes
     * the world, entity or inventory work to server.execute.
     */
    private static void registerReceivers() {
        // ── Scans ──
        ServerPlayNetworking.registerGlobalReceiver(ADD_SCAN_PACKET, (server, player, handler, buf, sender) -> {
            // The id is taken exactly as the client sends it, and ScannerData.addScan receives it
            // on the server thread.
            String scanId = buf.method_19772();
            server.execute(() -> ScannerData.addScan(player, scanId));
        });
        // Each joining player receives their scan data through handler.field_14140, the
        // connection's player.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ScannerData.syncToClient(handler.field_14140));

        // ── Fabricator ──
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_UNLOCKED_PACKET, (server, player, handler, buf, sender) ->
                server.execute(() -> syncUnlockedRecipes(player)));
        // The client sends a position and a recipe id. craft checks that a fabricator is actually
        // at that position and that the recipe is available before doing anything.
        ServerPlayNetworking.registerGlobalReceiver(new class_2960(MOD_ID, "fabricator_craft"), (server, player, handler, buf, sender) -> {
            class_2338 pos = buf.method_10811();
            String recipeId = buf.method_19772();
            server.execute(() -> craft(player, pos, recipeId));
        });

        // ── Beacons ──
        ServerPlayNetworking.registerGlobalReceiver(BEACON_PLACE_PACKET, (server, player, handler, buf, sender) -> server.execute(() -> {
            // Nothing is spawned unless a beacon is in the main hand or the off hand.
            class_1799 held = heldBeacon(player);
            if (held.method_7960()) return;
            // The spawn point is 1.5 times the look vector ahead of the eyes. Looking along +x
            // with eyes at (0, 65.6, 0), the beacon appears at (1.5, 65.6, 0).
            class_243 at = new class_243(player.method_23317(), player.method_23320(), player.method_23321()).method_1019(player.method_5720().method_1021(1.5));
            BeaconEntity beacon = new BeaconEntity(player.method_37908(), at.field_1352, at.field_1351, at.field_1350);
            // Copying the item's UUID and any non-empty label keeps the placed beacon tied to the
            // item it came from.
            UUID beaconId = BeaconItem.getBeaconUUID(held);
            if (beaconId != null) beacon.setBeaconId(beaconId);
            if (!BeaconItem.getBeaconLabel(held).isEmpty()) beacon.setLabel(BeaconItem.getBeaconLabel(held));
            // Placing does not use up the item; the client sends BEACON_CONSUME_PACKET for that.
            player.method_37908().method_8649(beacon);
        }));
        ServerPlayNetworking.registerGlobalReceiver(BEACON_CONSUME_PACKET, (server, player, handler, buf, sender) ->
                server.execute(() -> {
                    class_1799 held = heldBeacon(player);
                    // Lowers the held beacon stack by one, using the main hand first and then the
                    // off hand, as heldBeacon decides.
                    held.method_7939(held.method_7947() - 1);
                }));
        ServerPlayNetworking.registerGlobalReceiver(BEACON_SAVE_NAME_PACKET, (server, player, handler, buf, sender) -> {
            // Reads the entity id, label and UUID in this fixed order, which must match how the
            // client writes them.
            int entityId = buf.readInt();
            String label = buf.method_19772();
            UUID beaconId = buf.method_10790();
            server.execute(() -> {
                // The label changes only if the network id resolves to a BeaconEntity whose UUID
                // also matches, so a stale or reused id cannot rename a different beacon.
                if (player.method_37908().method_8469(entityId) instanceof BeaconEntity beacon && beaconId.equals(beacon.getBeaconId())) {
                    beacon.setLabel(label);
                }
            });
        });

        // ── Submarine ──
        ServerPlayNetworking.registerGlobalReceiver(new class_2960(MOD_ID, "sub_control"), (server, player, handler, buf, sender) -> {
            // Six flags in a fixed order (forward, back, left, right, jump, sneak) that must match
            // the client's writer.
            boolean fwd = buf.readBoolean(), back = buf.readBoolean(), left = buf.readBoolean();
            boolean right = buf.readBoolean(), jump = buf.readBoolean(), sneak = buf.readBoolean();
            server.execute(() -> {
                // PILOTS maps a player's UUID to the submarine they pilot; input from a player who
                // pilots none is ignored.
                SubmarineEntity sub = SubmarineEntity.PILOTS.get(player.method_5667());
                if (sub != null) sub.setControls(fwd, back, left, right, jump, sneak);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(new class_2960(MOD_ID, "switch_camera"), (server, player, handler, buf, sender) -> {
            // The camera index is passed to the submarine unchanged.
            int camera = buf.readInt();
            server.execute(() -> {
                SubmarineEntity sub = SubmarineEntity.PILOTS.get(player.method_5667());
                if (sub != null) sub.setCameraIndex(camera);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(EXIT_SUB_PACKET, (server, player, handler, buf, sender) -> server.execute(() -> {
            // Exit requests from players who are not piloting a submarine are ignored.
            SubmarineEntity sub = SubmarineEntity.PILOTS.get(player.method_5667());
            if (sub != null) sub.exitSubmarine(player);
        }));
    }

    /**
     * Starts the recipe on the fabricator at pos when it is unlocked for the player's world and the inventory holds
     * every ingredient; the ingredients are taken only once the fabricator has accepted the job.
     */
    private static void craft(class_3222 player, class_2338 pos, String recipeId) {
        // Nothing happens if the block entity at pos is not a fabricator.
        if (!(player.method_37908().method_8321(pos) instanceof FabricatorBlockEntity fabricator)) return;
        // The recipe id has to be unlocked for the player's world or be a starting recipe.
        if (!availableRecipes(player).contains(recipeId)) return;
        FabricatorRecipe recipe = FABRICATOR_RECIPES.stream().filter(r -> r.id.equals(recipeId)).findFirst().orElse(null);
        if (recipe == null) return;
        class_1661 inv = player.method_31548();
        List<class_1799> ingredients = new ArrayList<>();
        class_1799[] items = {recipe.ingredient, recipe.ingredient2, recipe.ingredient3, recipe.ingredient4, recipe.ingredient5};
        int[] counts = {recipe.count, recipe.count2, recipe.count3, recipe.count4, recipe.count5};
        for (int i = 0; i < items.length; i++) {
            // Skips empty slots, which addRecipe leaves null with a count of 0.
            if (items[i] == null || items[i].method_7960() || counts[i] <= 0) continue;
            int found = 0;
            for (int slot = 0; slot < inv.method_5439(); slot++) {
                // Adds up matching items across every slot that method_5439 reports, so one
                // ingredient can come from several stacks.
                if (inv.method_5438(slot).method_31574(items[i].method_7909())) found += inv.method_5438(slot).method_7947();
            }
            // If any single ingredient falls short, the whole craft stops before anything is
            // taken.
            if (found < counts[i]) return;
            // For set_of_wires this builds four one-item stacks: titanium, copper ingot, iron
            // ingot and silicone.
            ingredients.add(new class_1799(items[i].method_7909(), counts[i]));
        }
        // The fabricator gets a copy of the output, so the shared recipe stack is never handed
        // out. If startCrafting refuses, the inventory is left untouched.
        if (!fabricator.startCrafting(recipe.output.method_7972(), ingredients)) return;
        for (class_1799 ingredient : ingredients) {
            int left = ingredient.method_7947();
            // Takes from the lowest slots first. Needing 3 with 2 in slot 2 and 4 in slot 5 takes
            // 2 and then 1, leaving 3 in slot 5.
            for (int slot = 0; slot < inv.method_5439() && left > 0; slot++) {
                class_1799 stack = inv.method_5438(slot);
                if (!stack.method_31574(ingredient.method_7909())) continue;
                int taken = Math.min(left, stack.method_7947());
                stack.method_7939(stack.method_7947() - taken);
                left -= taken;
            }
        }
    }

    private static class_1799 heldBeacon(class_3222 player) {
        class_1799 main = player.method_6047();
        // Prefers the main hand, then the off hand, and returns the empty stack when neither holds
        // a beacon.
        return main.method_31574(BEACON_ITEM) ? main : player.method_6079().method_31574(BEACON_ITEM) ? player.method_6079() : class_1799.field_8037;
    }

    private static Set<String> availableRecipes(class_3222 player) {
        // Unlocked recipes are looked up per world through method_51469, the player's current
        // world.
        Set<String> recipes = FabricatorRecipeManager.get(player.method_51469()).getUnlockedRecipes();
        // Adds the starting recipes, so they count even when nothing has been unlocked.
        recipes.addAll(STARTING_RECIPES);
        return recipes;
    }

    /**
     * Sends the player the ids of the recipes unlocked in their world, with the starting ones.
     */
    public static void syncUnlockedRecipes(class_3222 player) {
        Set<String> unlocked = availableRecipes(player);
        class_2540 buf = PacketByteBufs.create();
        // Packet layout: an int count followed by that many id strings, in the set's iteration
        // order; the client has to read them the same way.
        buf.writeInt(unlocked.size());
        for (String recipeId : unlocked) buf.method_10814(recipeId);
        ServerPlayNetworking.send(player, SYNC_UNLOCKED_PACKET, buf);
    }

    /**
     * Items gathered in the ocean: the mod's own items and the ores and kelp its sources give.
     */
    public static boolean isSubnauticaResource(class_1799 stack) {
        // An empty stack never counts as a resource.
        if (stack.method_7960()) return false;
        // Any item whose registry id is in MOD_ID's namespace counts, tools and block items
        // included, along with the three listed items from class_1802.
        return class_7923.field_41178.method_10221(stack.method_7909()).method_12836().equals(MOD_ID)
                || stack.method_31574(class_1802.field_33400) || stack.method_31574(class_1802.field_33401)
                || stack.method_31574(class_1802.field_17532);
    }

    private static class_2960 id(String path) {
        // Every id this class creates, for packets, sounds, registry entries and the generator
        // codec, goes through here and so shares the MOD_ID namespace.
        return new class_2960(MOD_ID, path);
    }

    private static void registerBlock(String path, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, id(path), block);
    }

    private static void registerItem(String path, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, id(path), item);
    }

    private static void registerBlockEntity(String path, class_2591<?> type) {
        class_2378.method_10230(class_7923.field_41181, id(path), type);
    }
}
