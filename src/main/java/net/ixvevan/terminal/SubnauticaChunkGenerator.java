/*
 * Builds a ring-shaped underwater world around the origin, where each column's floor height
 * depends on its horizontal distance from (0,0). That distance picks one of three zones, each with
 * its own base depth, noise, ridges and kelp pits, or the flat dead-zone floor beyond radius 1000.
 * method_12088 fills the terrain columns first. method_12102 then adds the bunker at the origin,
 * the NBT templates loaded once into STRUCTURES, and scattered decoration blocks found by scanning
 * the world for the floor. worldSeed is the shared state: it feeds every sinHash value and the
 * volcano layout, so setWorldSeed must run before generation for the terrain to follow that seed.
 */
package net.ixvevan.terminal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2818;
import net.minecraft.class_2893;
import net.minecraft.class_2902;
import net.minecraft.class_3233;
import net.minecraft.class_3532;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6748;
import net.minecraft.class_7138;

public class SubnauticaChunkGenerator extends class_2794 {

	/**
	 * With WORLD_HEIGHT the world spans y -2032 up to 2031, since -2032 + 4064 = 2032 is
	 * exclusive. method_12088 caps its fill loop at that sum.
	 */
	public static final int WORLD_MIN_Y = -2032;
	public static final int WORLD_HEIGHT = 4064;
	/**
	 * Also the y of the bunker core at the origin, and the upper clamp for floor height (SEA_LEVEL
	 * - 1), so every non-dead column has fill at y 2000.
	 */
	public static final int SEA_LEVEL = 2000;
	public static final int SPAWN_HEIGHT = 2021;
	/**
	 * Zone 1 floors start at BASE_SURFACE + 8 = 1984, 16 blocks below sea level. method_16397
	 * reports this constant for every column.
	 */
	public static final int BASE_SURFACE = 1976;
	/**
	 * Flat floor height for dead-zone columns and the lower clamp for every other column.
	 */
	public static final int DEAD_ZONE_FLOOR = -2000;

	/**
	 * Horizontal distances from the origin. getZone treats each bound as inclusive, so r = 300.0
	 * is still zone 1.
	 */
	private static final double ZONE1_RADIUS = 300.0;
	private static final double ZONE2_RADIUS = 600.0;
	private static final double ZONE3_RADIUS = 1000.0;

	/**
	 * Stays 0 until setWorldSeed is called. It is mixed into every sinHash result and seeds the
	 * volcano Random.
	 */
	private long worldSeed = 0;
	/**
	 * Built lazily by getVolcanoCenters. Cleared to null whenever the seed changes.
	 */
	private volatile List<int[]> volcanoCentersCache = null;

	/**
	 * Filled only by the static block. A template whose file is missing or unreadable gets no
	 * entry, so the placement methods check the lookup for null or empty.
	 */
	private static final Map<String, List<BlockInfo>> STRUCTURES = new HashMap<>();

	static {
		loadStructure("rocky_ledge");
		loadStructure("rocky_ledge2");
		loadStructure("stone_spire");
		loadStructure("invasive_tree");
		loadStructure("Sporotsvet");
	}

	/**
	 * The palette is parsed into a state list first, because each block entry refers to its state
	 * by index. A palette entry that fails to parse is logged and replaced with the field_10340
	 * default state, which keeps later indexes aligned.
	 */
	private static void loadStructure(String name) {
		String path = "/assets/fnaf_terminal/structures/" + name + ".nbt";
		try (InputStream stream = TerminalMod.class.getResourceAsStream(path)) {
			if (stream == null) {
				System.err.println("[Subnautica] Structure file not found: " + path);
				return;
			}
			class_2487 nbt = class_2507.method_10629(stream);
			class_2499 palette = nbt.method_10554("palette", 10);
			class_2499 blocks = nbt.method_10554("blocks", 10);
			List<class_2680> paletteStates = new ArrayList<>();
			for (int i = 0; i < palette.size(); i++) {
				class_2487 blockNbt = palette.method_10602(i);
				paletteStates.add(class_2680.field_24734.parse(class_2509.field_11560, blockNbt)
						.resultOrPartial(System.err::println)
						.orElse(class_2246.field_10340.method_9564()));
			}
			List<BlockInfo> structureBlocks = new ArrayList<>();
			for (int i = 0; i < blocks.size(); i++) {
				class_2487 blockNbt = blocks.method_10602(i);
				// stateIndex must be a valid palette index. An out-of-range value throws
				// IndexOutOfBoundsException, which the IOException handler does not catch.
				int stateIndex = blockNbt.method_10550("state");
				class_2499 posList = blockNbt.method_10554("pos", 3);
				class_2680 state = paletteStates.get(stateIndex);
				// Entries whose state has method_26215 true are dropped here, so they never reach
				// placeStructureBlocks.
				if (!state.method_26215()) {
					// The three pos entries are x, y, z offsets relative to the template origin,
					// kept unrotated until placement.
					structureBlocks.add(new BlockInfo(posList.method_10600(0), posList.method_10600(1), posList.method_10600(2), state));
				}
			}
			STRUCTURES.put(name, structureBlocks);
		} catch (IOException e) {
			System.err.println("[Subnautica] Failed to load structure: " + name + " - " + e.getMessage());
		}
	}

	/**
	 * One template block: its offsets from the template origin and its unrotated state.
	 */
	private static class BlockInfo {
		int x, y, z;
		class_2680 state;
		BlockInfo(int x, int y, int z, class_2680 state) {
			this.x = x; this.y = y; this.z = z; this.state = state;
		}
	}

	/**
	 * Only the biome source is serialized. A generator built by this codec starts with worldSeed 0
	 * until setWorldSeed runs.
	 */
	public static final Codec<SubnauticaChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
		instance.group(
			class_1966.field_24713.fieldOf("biome_source").forGetter(class_2794::method_12098)
		).apply(instance, SubnauticaChunkGenerator::new)
	);

	public SubnauticaChunkGenerator(class_1966 biomeSource) {
		super(biomeSource);
	}

	/**
	 * Clearing the cache makes the next getVolcanoCenters rebuild the centers from the new seed.
	 * Values from sinHash use the new seed at once.
	 */
	public void setWorldSeed(long seed) {
		this.worldSeed = seed;
		this.volcanoCentersCache = null;
	}

	@Override
	protected Codec<? extends class_2794> method_28506() { return CODEC; }

	/**
	 * These report the vertical bounds and sea level used throughout this generator.
	 */
	@Override public int method_33730() { return WORLD_MIN_Y; }
	@Override public int method_12104() { return WORLD_HEIGHT; }
	@Override public int method_16398() { return SEA_LEVEL; }

	public int getSpawnHeight() { return SPAWN_HEIGHT; }

	/**
	 * Builds 4 to 6 centers (4 + nextInt(3)), each at a random angle and a distance of 300 to 800
	 * blocks from the origin, truncated to ints. For example, angle 0 and radius 500 give (500,
	 * 0). java.util.Random gives the same list for the same seed.
	 */
	private List<int[]> getVolcanoCenters() {
		// Double-checked locking. The volatile read skips the lock once the list exists, and the
		// second check stops a thread that waited on the lock from building the list again.
		if (volcanoCentersCache == null) {
			synchronized (this) {
				if (volcanoCentersCache == null) {
					List<int[]> temp = new ArrayList<>();
					Random rand = new Random(worldSeed);
					int count = 4 + rand.nextInt(3);
					for (int i = 0; i < count; i++) {
						double angle = rand.nextDouble() * Math.PI * 2;
						double radius = 300 + rand.nextDouble() * 500;
						temp.add(new int[] {(int)(Math.cos(angle) * radius), (int)(Math.sin(angle) * radius)});
					}
					volcanoCentersCache = temp;
				}
			}
		}
		return volcanoCentersCache;
	}

	/**
	 * Deterministic value in [0, 1) from two longs and the seed: the absolute value of a scaled
	 * sine, taken mod 1. Argument order matters, so sinHash(gridX, gridZ) and sinHash(gridZ,
	 * gridX) differ, which is how one cell gets independent X and Z offsets. The long products may
	 * wrap, but the result stays repeatable.
	 */
	private double sinHash(long a, long b) {
		return Math.abs(Math.sin((a * 123456789L + b * 987654321L + worldSeed) * 12.9898 + b * 78.233) * 43758.5453123) % 1.0;
	}

	/**
	 * Sum of five sine products with amplitudes 1, 1.5, 0.5, 0.4 and 0.7 (total 4.1), divided by
	 * 3.1, so the value stays within about ±1.32. Callers multiply it by 10, giving roughly ±13
	 * blocks.
	 */
	private double getRichBaseNoise(double x, double z) {
		return (Math.sin(x * 0.03) * Math.cos(z * 0.03)
			+ Math.sin(x * 0.012) * Math.sin(z * 0.017) * 1.5
			+ Math.cos(x * 0.07) * Math.sin(z * 0.05) * 0.5
			+ Math.sin(x * 0.15 + 0.5) * Math.cos(z * 0.13) * 0.4
			+ Math.cos(x * 0.04 + 1.2) * Math.sin(z * 0.06 - 0.3) * 0.7) / 3.1;
	}

	/**
	 * Long-wavelength field with a peak of 1.6. Zone 1 treats a column as kelp forest where this
	 * exceeds 0.35 and r > 40.
	 */
	private double getKelpForestNoise(double x, double z) {
		return Math.sin((x + 50) * 0.003) * Math.cos((z + 50) * 0.003)
			+ Math.sin(x * 0.007 + 1.0) * Math.cos(z * 0.008) * 0.6;
	}

	/**
	 * The jitter offsets (0 to 20 blocks) come from sinHash over cells 10 blocks wide, so the kelp
	 * pattern wobbles from cell to cell. The long casts truncate toward zero, so coordinates from
	 * -9.9 to 9.9 share cell 0. The result lies in [-1, 1].
	 */
	private double getLocalKelpNoise(double x, double z) {
		double ox = sinHash((long)(x * 0.1), (long)(z * 0.1)) * 20;
		double oz = sinHash((long)(z * 0.1), (long)(x * 0.1)) * 20;
		return Math.sin((x + ox) * 0.02) * Math.cos((z + oz) * 0.02);
	}

	/**
	 * Crater depth comes from the nearest qualifying center. Within 3.5 blocks the depth is 30.
	 * From 3.5 to 6 blocks it falls linearly: d = 4.75 gives 30 * (1 - 1.25 / 2.5) = 15. Beyond 6
	 * blocks of every center the depth is 0.
	 */
	private double getVolcanoDepth(double x, double z) {
		double max = 0;
		for (int[] c : getVolcanoCenters()) {
			double d = Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1]));
			if (d < 3.5) max = 30;
			else if (d < 6) max = Math.max(max, 30.0 * (1.0 - (d - 3.5) / 2.5));
		}
		return max;
	}

	/**
	 * Distance to the nearest center. Double.MAX_VALUE is returned only if the center list is
	 * empty.
	 */
	private double distToVolcanoCenter(double x, double z) {
		double min = Double.MAX_VALUE;
		for (int[] c : getVolcanoCenters()) min = Math.min(min, Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1])));
		return min;
	}

	/**
	 * A ridge is an ellipse rotated by angle. radius is the short semi-axis and radius * stretch
	 * is the long one along the rotated x axis. seedX and seedZ are the grid cell coordinates,
	 * reused as phase offsets and hash inputs.
	 */
	private static class RidgeInfo {
		double centerX, centerZ, radius, stretch, angle;
		long seedX, seedZ;
	}

	/**
	 * Returns only the ridges whose ellipse contains (x, z), so callers can treat a non-empty list
	 * as standing on a ridge.
	 */
	private List<RidgeInfo> getNearbyRidges(double x, double z) {
		List<RidgeInfo> list = new ArrayList<>();
		// Ridges sit on a 32-block grid. The 7x7 cells around the nearest cell are checked: a
		// center moves at most 16 blocks into its cell and the long axis stays under 13 * 5.5 =
		// 71.5 blocks, so a ridge three cells away can still reach the column.
		long baseGridX = Math.round(x / 32.0);
		long baseGridZ = Math.round(z / 32.0);
		for (long dx = -3; dx <= 3; dx++) {
			for (long dz = -3; dz <= 3; dz++) {
				long gridX = baseGridX + dx;
				long gridZ = baseGridZ + dz;
				// A cell holds a ridge only when this hash exceeds 0.40, so the same cells hold
				// ridges for every query.
				if (sinHash(gridX * 123, gridZ * 321) > 0.40) {
					RidgeInfo info = new RidgeInfo();
					info.centerX = (gridX * 32.0) + (sinHash(gridX, gridZ) * 16.0);
					info.centerZ = (gridZ * 32.0) + (sinHash(gridZ, gridX) * 16.0);
					// radius ranges from 5 to 13 and stretch from 1.5 to 5.5. The angle covers
					// only 0 to π, because an ellipse turned by π is unchanged.
					info.radius = 5.0 + (sinHash(gridX, gridZ + 7) * 8.0);
					info.stretch = 1.5 + (sinHash(gridX + 13, gridZ) * 4.0);
					info.angle = sinHash(gridX * 29, gridZ * 23) * Math.PI;
					info.seedX = gridX;
					info.seedZ = gridZ;
					double dx_ = x - info.centerX;
					double dz_ = z - info.centerZ;
					double cos = Math.cos(info.angle);
					double sin = Math.sin(info.angle);
					// Rotates the offset into the ridge frame: rx runs along the long axis and rz
					// across it.
					double rx = dx_ * cos + dz_ * sin;
					double rz = -dx_ * sin + dz_ * cos;
					// Normalized ellipse test. With stretch 2, radius 6, rx = 8 and rz = 3,
					// sqrt(64 / 4 + 9) = 5 < 6, so the column is inside.
					if (Math.sqrt(rx * rx / (info.stretch * info.stretch) + rz * rz) < info.radius) list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * Overlapping ridges do not add up; the tallest wins. The result is 0 where no ridge contains
	 * the column.
	 */
	private double getMaxRidgeHeight(double x, double z) {
		double max = 0;
		for (RidgeInfo r : getNearbyRidges(x, z)) max = Math.max(max, getRidgeHeight(r, x, z));
		return max;
	}

	/**
	 * t is 0 at the ridge center and 1 at its edge. shape is 1 - t² plus two ripples of ±0.25 and
	 * ±0.15, floored at 0. The peak scale is 10 to 30 blocks. For example, t = 0.5 with zero
	 * ripple and scale 20 gives 0.75 * 20 = 15 blocks.
	 */
	private double getRidgeHeight(RidgeInfo info, double x, double z) {
		double dx = x - info.centerX;
		double dz = z - info.centerZ;
		double cos = Math.cos(info.angle);
		double sin = Math.sin(info.angle);
		double rx = dx * cos + dz * sin;
		double rz = -dx * sin + dz * cos;
		double t = Math.sqrt(rx * rx / (info.stretch * info.stretch) + rz * rz) / info.radius;
		double shape = Math.max(0, 1.0 - (t * t) + (Math.sin(rx * 0.5 + info.seedX) * Math.cos(rz * 0.5 + info.seedZ) * 0.25) + (Math.cos(rx * 0.8 - info.seedZ) * Math.sin(rz * 0.9 + info.seedX) * 0.15));
		return shape * (10.0 + sinHash(info.seedZ, info.seedX + 3) * 20.0);
	}

	/**
	 * Zone 0 means beyond ZONE3_RADIUS: the dead zone.
	 */
	private int getZone(double r) {
		if (r <= ZONE1_RADIUS) return 1;
		if (r <= ZONE2_RADIUS) return 2;
		if (r <= ZONE3_RADIUS) return 3;
		return 0;
	}

	/**
	 * Fills all 256 columns on the calling thread and returns an already completed future. Per
	 * column it writes field_9987 at the bottom, then from minY up to the top: floor states up to
	 * h, field_10382 up to SEA_LEVEL, and field_10124 above.
	 */
	@Override
	public CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 noiseConfig, class_5138 structureAccessor, class_2791 chunk) {
		int startX = chunk.method_12004().method_8326();
		int startZ = chunk.method_12004().method_8328();
		int chunkBottomY = chunk.method_31607();
		// Inclusive top y of the chunk.
		int chunkTopY = chunk.method_31600() - 1;

		class_2338.class_2339 mutable = new class_2338.class_2339();
		for (int x = 0; x < 16; x++) {
			int worldX = startX + x;
			for (int z = 0; z < 16; z++) {
				int worldZ = startZ + z;

				// Computed in doubles so worldX * worldX cannot overflow an int at large
				// coordinates. With ints, 50000² already exceeds the int range.
				double r = Math.sqrt((double) worldX * worldX + (double) worldZ * worldZ);
				int zone = getZone(r);
				boolean isDeadZone = zone == 0;

				double volcanoDepth = getVolcanoDepth(worldX, worldZ);
				boolean isKelpForest = false;
				double surfaceHeight;

				if (isDeadZone) {
					surfaceHeight = DEAD_ZONE_FLOOR;
				} else {
					double baseTerrain = getRichBaseNoise(worldX, worldZ) * 10.0;
					double ridgeHeight = getMaxRidgeHeight(worldX, worldZ);

					// The 61x61 square around the origin never gets ridge height, keeping the
					// spawn floor free of ridges and their tunnels' height offsets.
					if (Math.abs(worldX) <= 30 && Math.abs(worldZ) <= 30) {
						ridgeHeight = 0.0;
					}

					if (zone == 1) {
						double kelpVal = getKelpForestNoise(worldX, worldZ);
						// r > 40 keeps kelp pits out of the area immediately around spawn.
						isKelpForest = r > 40 && kelpVal > 0.35;
						double kelpPitDepth = isKelpForest ? getKelpPitDepthZ1(worldX, worldZ) : 0;
						surfaceHeight = (BASE_SURFACE + 8) + baseTerrain + ridgeHeight - kelpPitDepth - volcanoDepth;
					} else if (zone == 2) {
						double kelpVal = getLocalKelpNoise(worldX, worldZ);
						// Zone 2 grows kelp only where ridges are low (< 2.5), so ridges and kelp
						// pits do not overlap.
						isKelpForest = ridgeHeight < 2.5 && kelpVal > -0.2;
						double kelpPitDepth = isKelpForest ? getKelpPitDepthZ2(worldX, worldZ) : 0;
						// The base SEA_LEVEL - 56 = 1944 sits 40 blocks below zone 1's base of
						// 1984. Ridges are exaggerated by 1.15.
						surfaceHeight = (SEA_LEVEL - 56.0) + baseTerrain + (ridgeHeight * 1.15) - kelpPitDepth - volcanoDepth;
					} else {
						// descent rises from 0 at r = 600 to 1 at r = 1000, so targetDepth sinks
						// from 1936 to 1806. At r = 800: descent 0.5, target 1871, mazeFactor
						// 1.75, and base noise damped to 30%.
						double descent = class_3532.method_15350((r - ZONE2_RADIUS) / (ZONE3_RADIUS - ZONE2_RADIUS), 0.0, 1.0);
						double targetDepth = (SEA_LEVEL - 64.0) - (descent * 130.0);
						double kelpVal = getLocalKelpNoise(worldX, worldZ);
						isKelpForest = kelpVal > 0.40;
						double kelpPitDepth = isKelpForest ? getKelpPitDepthZ3(worldX, worldZ) : 0;
						double mazeFactor = 1.5 + (descent * 0.5);
						surfaceHeight = targetDepth + (baseTerrain * 0.3) + (ridgeHeight * mazeFactor) - kelpPitDepth - volcanoDepth;
					}

					// Smooths the zone 1/2 seam over r 260 to 340. Both zone formulas are
					// recomputed, each with its own kelp rule, and mixed linearly: r = 300 gives
					// blend 0.5, an even mix. The kelp flag follows whichever side weighs more.
					if (r > ZONE1_RADIUS - 40 && r < ZONE1_RADIUS + 40) {
						double blend = (r - (ZONE1_RADIUS - 40)) / 80.0;
						double h1 = (BASE_SURFACE + 8) + baseTerrain + ridgeHeight - (r > 40 && getKelpForestNoise(worldX, worldZ) > 0.35 ? getKelpPitDepthZ1(worldX, worldZ) : 0) - volcanoDepth;
						double h2 = (SEA_LEVEL - 56.0) + baseTerrain + (ridgeHeight * 1.15) - (ridgeHeight < 2.5 && getLocalKelpNoise(worldX, worldZ) > -0.2 ? getKelpPitDepthZ2(worldX, worldZ) : 0) - volcanoDepth;
						surfaceHeight = h1 + (h2 - h1) * blend;
						isKelpForest = blend > 0.5 ? (ridgeHeight < 2.5 && getLocalKelpNoise(worldX, worldZ) > -0.2) : (r > 40 && getKelpForestNoise(worldX, worldZ) > 0.35);
					}

					// Same smoothing for the zone 2/3 seam over r 550 to 650. descent is clamped
					// to 0 below r = 600, so h3 starts at the flat 1936 target. The two blend
					// bands do not overlap.
					if (r > ZONE2_RADIUS - 50 && r < ZONE2_RADIUS + 50) {
						double blend = (r - (ZONE2_RADIUS - 50)) / 100.0;
						double descent = class_3532.method_15350((r - ZONE2_RADIUS) / (ZONE3_RADIUS - ZONE2_RADIUS), 0.0, 1.0);
						double targetDepth = (SEA_LEVEL - 64.0) - (descent * 130.0);
						double h2 = (SEA_LEVEL - 56.0) + baseTerrain + (ridgeHeight * 1.15) - (ridgeHeight < 2.5 && getLocalKelpNoise(worldX, worldZ) > -0.2 ? getKelpPitDepthZ2(worldX, worldZ) : 0) - volcanoDepth;
						double h3 = targetDepth + (baseTerrain * 0.3) + (ridgeHeight * (1.5 + descent * 0.5)) - (getLocalKelpNoise(worldX, worldZ) > 0.4 ? getKelpPitDepthZ3(worldX, worldZ) : 0) - volcanoDepth;
						surfaceHeight = h2 + (h3 - h2) * blend;
						isKelpForest = blend > 0.5 ? getLocalKelpNoise(worldX, worldZ) > 0.4 : (ridgeHeight < 2.5 && getLocalKelpNoise(worldX, worldZ) > -0.2);
					}

					// Clamping to SEA_LEVEL - 1 keeps every non-dead floor below y 2000, so that
					// level is always fill or the bunker core.
					surfaceHeight = class_3532.method_15350(surfaceHeight, DEAD_ZONE_FLOOR, SEA_LEVEL - 1);
				}

				int h = (int) Math.round(surfaceHeight);
				// Non-dead columns are only rewritten from 60 blocks below their floor. For
				// example, h = 1980 gives minY 1920, and anything lower keeps what the chunk
				// already held. Dead-zone columns are rewritten from one above the chunk bottom.
				int minY = isDeadZone ? chunkBottomY + 1 : Math.max(chunkBottomY, h - 60);
				int bedrockY = Math.max(chunkBottomY, WORLD_MIN_Y);
				// Ridges matter here only for tunnels, so the dead zone skips the grid lookup.
				List<RidgeInfo> ridges = isDeadZone ? new ArrayList<>() : getNearbyRidges(worldX, worldZ);

				mutable.method_10103(x, bedrockY, z);
				chunk.method_12010(mutable, class_2246.field_9987.method_9564(), false);

				int maxY = Math.min(chunkTopY, WORLD_HEIGHT + WORLD_MIN_Y);
				for (int y = minY; y <= maxY; y++) {
					mutable.method_10103(x, y, z);
					// Only the origin column at sea level gets the waterlogged bunker core. Its
					// BunkerBlockEntity is attached explicitly at the same position.
					if (worldX == 0 && worldZ == 0 && y == SEA_LEVEL) {
						chunk.method_12010(mutable,
								TerminalMod.BUNKER_BLOCK.method_9564()
										.method_11657(BunkerBlock.WATERLOGGED, true),
								false);
						chunk.method_12007(new BunkerBlockEntity(mutable.method_10062(),
								TerminalMod.BUNKER_BLOCK.method_9564()));
					} else if (y <= h) {
						if (isDeadZone) {
							// The top three layers (h - 2 to h) get field_10102; deeper layers get
							// field_10340.
							chunk.method_12010(mutable, y >= h - 2 ? class_2246.field_10102.method_9564() : class_2246.field_10340.method_9564(), false);
						} else {
							boolean inTunnel = false;
							// Volcano columns skip tunnels, so craters stay solid. Tunnel cells
							// get field_10382 even below the floor.
							if (volcanoDepth == 0) {
								for (RidgeInfo ridge : ridges) {
									if (isInsideRidgeTunnel(worldX, y, worldZ, ridge)) {
										inTunnel = true;
										break;
									}
								}
							}
							if (inTunnel) {
								chunk.method_12010(mutable, class_2246.field_10382.method_9564(), false);
							} else if (y >= h - 2) {
								// Inside this branch y already lies in h - 2 to h, so the core
								// fills the top three floor layers of columns within 2 blocks of a
								// center whose depth is at least 29.
								if (volcanoDepth >= 29 && distToVolcanoCenter(worldX, worldZ) < 2.0 && y >= h - volcanoDepth && y <= h + 12 && y <= SEA_LEVEL) {
									chunk.method_12010(mutable, TerminalMod.VOLCANO_CORE_BLOCK.method_9564(), false);
								} else if (volcanoDepth > 0) {
									chunk.method_12010(mutable, class_2246.field_22091.method_9564(), false);
								} else if (zone == 2 || zone == 3) {
									chunk.method_12010(mutable, class_2246.field_10102.method_9564(), false);
								} else {
									if (isKelpForest) {
										chunk.method_12010(mutable, class_2246.field_10566.method_9564(), false);
									} else {
										chunk.method_12010(mutable, class_2246.field_10102.method_9564(), false);
									}
								}
							} else {
								chunk.method_12010(mutable, class_2246.field_10340.method_9564(), false);
							}
						}
					} else if (y <= SEA_LEVEL) {
						chunk.method_12010(mutable, class_2246.field_10382.method_9564(), false);
					} else {
						chunk.method_12010(mutable, class_2246.field_10124.method_9564(), false);
					}
				}
			}
		}
		return CompletableFuture.completedFuture(chunk);
	}

	/**
	 * c lies within ±0.7, so (c + 0.5) * 15 ranges from -3 to 18. The result is therefore 0 to 18,
	 * and the 20.0 cap never binds. The zone 2 and zone 3 variants below range from 0 to 10 and 0
	 * to 6.
	 */
	private double getKelpPitDepthZ1(double x, double z) {
		double c = Math.sin(x * 0.09) * Math.cos(z * 0.11) * 0.4 + Math.sin(x * 0.17 + 2.3) * Math.cos(z * 0.13 - 1.7) * 0.3;
		return Math.max(0, Math.min(20.0, (c + 0.5) * 15.0));
	}

	private double getKelpPitDepthZ2(double x, double z) {
		return Math.abs(Math.sin(x * 0.05) * Math.cos(z * 0.05)) * 10.0;
	}

	private double getKelpPitDepthZ3(double x, double z) {
		return Math.abs(Math.sin(x * 0.07) * Math.cos(z * 0.08)) * 6.0;
	}

	/**
	 * Rejects columns outside 90% of the ellipse, so tunnels never break through the ridge flank.
	 * The tunnel is a horizontal band centered 30% to 70% of the way from baseY up to the ridge
	 * top, with a radius of 2 to 4. It snakes along the long axis with an offset of curveAmp (3 to
	 * 7) plus half that. Example: base 1984, ridge height 20, factor 0.5, radius 3 gives y 1991 to
	 * 1997.
	 */
	private boolean isInsideRidgeTunnel(double x, double y, double z, RidgeInfo ridge) {
		double dx = x - ridge.centerX;
		double dz = z - ridge.centerZ;
		double cos = Math.cos(ridge.angle);
		double sin = Math.sin(ridge.angle);
		double rx = dx * cos + dz * sin;
		double rz = -dx * sin + dz * cos;
		double t = Math.sqrt(rx * rx / (ridge.stretch * ridge.stretch) + rz * rz) / ridge.radius;
		if (t > 0.9) return false;

		double baseY = (BASE_SURFACE + 8) + getRichBaseNoise(x, z) * 10.0;
		double ridgeTop = baseY + getRidgeHeight(ridge, x, z);
		double tunnelCenterY = baseY + (ridgeTop - baseY) * (0.3 + 0.4 * sinHash(ridge.seedX * 41L, ridge.seedZ * 37L));
		double tunnelRadius = 2.0 + sinHash(ridge.seedX + 13, ridge.seedZ - 7) * 2.0;
		if (Math.abs(y - tunnelCenterY) > tunnelRadius) return false;

		double curveFreq = 0.5 + sinHash(ridge.seedX * 53L, ridge.seedZ * 59L) * 0.5;
		double curveAmp = 3.0 + sinHash(ridge.seedX * 61L, ridge.seedZ * 67L) * 4.0;
		double tunnelOffset = Math.sin(rx * curveFreq + ridge.seedX) * curveAmp + Math.cos(rx * 1.5 * curveFreq + ridge.seedZ) * (curveAmp * 0.5);
		return Math.abs(rz - tunnelOffset) < tunnelRadius;
	}

	/**
	 * Runs after terrain exists, reading and writing through world, with randomness from
	 * world.method_8409 rather than sinHash. Order: bunker shell, then the zone 1, 2 and 3
	 * templates, then per-column decoration, so later steps see earlier placements.
	 */
	@Override
	public void method_12102(class_5281 world, class_2791 chunk, class_5138 structureAccessor) {
		int startX = chunk.method_12004().method_8326();
		int startZ = chunk.method_12004().method_8328();
		class_5819 random = world.method_8409();
		class_2338.class_2339 mutable = new class_2338.class_2339();

		// Only chunk (0, 0) builds the bunker shell, and only if method_12088 left the core block
		// at (0, SEA_LEVEL, 0).
		if (chunk.method_12004().field_9181 == 0 && chunk.method_12004().field_9180 == 0) {
			class_2338 bunkerPos = new class_2338(0, SEA_LEVEL, 0);
			if (world.method_8320(bunkerPos).method_27852(TerminalMod.BUNKER_BLOCK)) {
				class_2338 checkWall = bunkerPos.method_10069(1, 0, 0);
				// A wall already at core + (1, 0, 0) means the shell was built, so a second run
				// skips it.
				if (!world.method_8320(checkWall).method_27852(TerminalMod.BUNKER_WALL_BLOCK)) {
					// The 11x7x6 box around the core is filled only where cells have method_26215
					// true or hold field_10382, so terrain inside the box is kept. Each wall block
					// gets corePos so it links to the core.
					for (int dx = -5; dx <= 5; dx++) {
						for (int dy = 0; dy <= 6; dy++) {
							for (int dz = -2; dz <= 3; dz++) {
								if (dx == 0 && dy == 0 && dz == 0) continue;
								// Reserved for the fabricator, which is placed after the loop.
								if (dx == 1 && dy == 2 && dz == 0) continue;
								class_2338 wallPos = bunkerPos.method_10069(dx, dy, dz);
								class_2680 currentState = world.method_8320(wallPos);
								if (currentState.method_26215() || currentState.method_27852(class_2246.field_10382)) {
									boolean isWater = currentState.method_27852(class_2246.field_10382);
									world.method_8652(wallPos,
											TerminalMod.BUNKER_WALL_BLOCK.method_9564()
													.method_11657(BunkerWallBlock.WATERLOGGED, isWater), 3);
									class_2586 be = world.method_8321(wallPos);
									if (be instanceof BunkerWallBlockEntity wbe) {
										wbe.corePos = bunkerPos;
										wbe.method_5431();
									}
								}
							}
						}
					}
					// The fabricator faces field_11039, is flagged as the bunker fabricator and
					// stores the core position.
					class_2338 fabPos = bunkerPos.method_10069(1, 2, 0);
					class_2680 fabCurrent = world.method_8320(fabPos);
					if (fabCurrent.method_26215() || fabCurrent.method_27852(class_2246.field_10382)) {
						boolean isWater = fabCurrent.method_27852(class_2246.field_10382);
						world.method_8652(fabPos,
								TerminalMod.FABRICATOR_BLOCK.method_9564()
										.method_11657(FabricatorBlock.FACING, class_2350.field_11039)
										.method_11657(FabricatorBlock.WATERLOGGED, isWater), 3);
						class_2586 fabBe = world.method_8321(fabPos);
						if (fabBe instanceof FabricatorBlockEntity fbe) {
							fbe.isBunkerFabricator = true;
							fbe.bunkerPos = bunkerPos;
							fbe.method_5431();
						}
					}
				}
			}
		}

		placeZone1Structures(world, chunk, random);
		placeZone2Structures(world, chunk, random);
		placeZone3Structures(world, chunk, random);

		// Lower bound for the floor scan, so the scan never goes below the chunk or the world.
		int limitY = Math.max(WORLD_MIN_Y, chunk.method_31607());

		for (int x = 0; x < 16; x++) {
			int worldX = startX + x;
			for (int z = 0; z < 16; z++) {
				int worldZ = startZ + z;
				double r = Math.sqrt((double) worldX * worldX + (double) worldZ * worldZ);
				int zone = getZone(r);
				// Skips dead-zone columns and the 41x41 square around the bunker.
				if (zone == 0 || (Math.abs(worldX) <= 20 && Math.abs(worldZ) <= 20)) continue;
				// Scans down from sea level to the first listed solid state, which is the floor as
				// method_12088 wrote it (ridge tunnels are field_10382, so the scan passes through
				// them).
				int surfaceY = Math.min(SEA_LEVEL, chunk.method_31600() - 1);
				while (surfaceY > limitY) {
					class_2680 st = world.method_8320(mutable.method_10103(worldX, surfaceY, worldZ));
					if (st.method_27852(class_2246.field_10102) || st.method_27852(class_2246.field_10340) ||
							st.method_27852(class_2246.field_10566) || st.method_27852(class_2246.field_22091) ||
							st.method_27852(TerminalMod.VOLCANO_CORE_BLOCK) || st.method_27852(class_2246.field_9987)) break;
					surfaceY--;
				}
				// No floor found, or a floor at sea level, means there is no water column to
				// decorate.
				if (surfaceY <= limitY || surfaceY >= SEA_LEVEL) continue;

				double volcanoDepth = getVolcanoDepth(worldX, worldZ);
				if (volcanoDepth > 0) continue;

				double ridgeHeight = getMaxRidgeHeight(worldX, worldZ);
				boolean isKelpForest = false;
				if (zone == 1) isKelpForest = r > 40 && getKelpForestNoise(worldX, worldZ) > 0.35;
				else if (zone == 2) isKelpForest = ridgeHeight < 2.5 && getLocalKelpNoise(worldX, worldZ) > -0.2;
				else if (zone == 3) isKelpForest = getLocalKelpNoise(worldX, worldZ) > 0.40;

				// In kelp areas zone 2 gets giant plants (5%), while zones 1 and 3 get kelp
				// columns (12% and 4%).
				if (isKelpForest) {
					if (zone == 2) {
						if (random.method_43057() < 0.05F) spawnGiantPlant(world, new class_2338(worldX, surfaceY + 1, worldZ), random);
					} else {
						float kelpChance = (zone == 1) ? 0.12F : 0.04F;
						if (random.method_43057() < kelpChance) {
							// Kelp runs 15 to 24 blocks tall and is written only into field_10382
							// cells. The top cell gets field_9993 and the rest field_10463.
							int kelpHeight = 15 + random.method_43048(10);
							for (int cy = 1; cy <= kelpHeight; cy++) {
								mutable.method_10103(worldX, surfaceY + cy, worldZ);
								if (world.method_8320(mutable).method_27852(class_2246.field_10382))
									world.method_8652(mutable, cy == kelpHeight ? class_2246.field_9993.method_9564() : class_2246.field_10463.method_9564(), 3);
							}
							// 15% of zone 3 kelp columns try a creepvine seed at a random height
							// from 6 above the floor to one below the kelp top. It is placed only
							// on a kelp cell and only when no seed lies within the surrounding
							// 25x25x25 cube (up to 15,625 lookups).
							if (zone == 3 && random.method_43057() < 0.15F) {
								int minY = surfaceY + 6;
								int maxY = surfaceY + kelpHeight - 1;
								if (minY <= maxY) {
									int spawnY = minY + random.method_43048(maxY - minY + 1);
									class_2338 seedPos = new class_2338(worldX, spawnY, worldZ);
									if (world.method_8320(seedPos).method_27852(class_2246.field_9993) || world.method_8320(seedPos).method_27852(class_2246.field_10463)) {
										boolean tooClose = false;
										class_2338.class_2339 m = new class_2338.class_2339();
										for (int dx2 = -12; dx2 <= 12 && !tooClose; dx2++) {
											for (int dy2 = -12; dy2 <= 12 && !tooClose; dy2++) {
												for (int dz2 = -12; dz2 <= 12 && !tooClose; dz2++) {
													m.method_10103(seedPos.method_10263() + dx2, seedPos.method_10264() + dy2, seedPos.method_10260() + dz2);
													if (world.method_8320(m).method_27852(TerminalMod.CREEPVINE_SEED_BLOCK)) tooClose = true;
												}
											}
										}
										if (!tooClose) {
											world.method_8652(seedPos, TerminalMod.CREEPVINE_SEED_BLOCK.method_9564().method_11657(CreepvineSeedBlock.WATERLOGGED, true), 2);
											world.method_8321(seedPos);
										}
									}
								}
							}
						}
					}
					if (zone != 3 && random.method_43057() < 0.02F) spawnLimestone(world, new class_2338(worldX, surfaceY + 1, worldZ), class_2350.field_11036);
					if (zone == 1 && random.method_43057() < 0.005F) spawnQuartz(world, new class_2338(worldX, surfaceY + 1, worldZ), random);
				} else if (random.method_43057() < 0.15F) {
					mutable.method_10103(worldX, surfaceY + 1, worldZ);
					if (world.method_8320(mutable).method_27852(class_2246.field_10382)) world.method_8652(mutable, class_2246.field_10376.method_9564(), 3);
				}
				if (random.method_43057() < 0.005F) spawnLimestone(world, new class_2338(worldX, surfaceY + 1, worldZ), class_2350.field_11036);
				if (zone == 3 && random.method_43057() < 0.025F) spawnQuartz(world, new class_2338(worldX, surfaceY + 1, worldZ), random);

				// Zone 2 and 3 ridge columns at least 5 below sea level may get plate coral and
				// mushroom clusters.
				if ((zone == 2 || zone == 3) && ridgeHeight > 4.0 && (SEA_LEVEL - surfaceY) > 4) {
					if (random.method_43057() < 0.03F) {
						// Climbs up to 15 fill cells. At each height the first horizontal
						// neighbour that is field_10340 or field_10102, with field_10382 behind
						// it, gets coral facing away from it, so coral grows only on walls one
						// block thick.
						for (int y = surfaceY + 1; y <= surfaceY + 15; y++) {
							class_2338 waterPos = new class_2338(worldX, y, worldZ);
							if (!world.method_8320(waterPos).method_27852(class_2246.field_10382)) break;
							for (class_2350 dir : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
								class_2338 adjPos = waterPos.method_10093(dir);
								class_2680 adjState = world.method_8320(adjPos);
								if ((adjState.method_27852(class_2246.field_10340) || adjState.method_27852(class_2246.field_10102)) && world.method_8320(adjPos.method_10093(dir)).method_27852(class_2246.field_10382)) {
									world.method_8652(waterPos,
											TerminalMod.PLATE_CORAL_BLOCK.method_9564()
													.method_11657(PlateCoralBlock.FACING, dir.method_10153())
													.method_11657(PlateCoralBlock.WATERLOGGED, true)
													.method_11657(PlateCoralBlock.PLATES, 5)
													.method_11657(PlateCoralBlock.HARVESTED, false), 2);
									world.method_8321(waterPos);
									break;
								}
							}
						}
					}
					if (random.method_43057() < 0.02F) {
						// A cluster holds 2 to 4 mushrooms in the 5x5 area around the column,
						// capped at 20 tries. Each spot must be field_10382 above field_10340 or
						// field_10102.
						int clusterSize = 2 + random.method_43048(3);
						class_2338 clusterCenter = new class_2338(worldX, surfaceY + 1, worldZ);
						class_2680 centerBelow = world.method_8320(clusterCenter.method_10074());
						if (centerBelow.method_27852(class_2246.field_10340) || centerBelow.method_27852(class_2246.field_10102)) {
							int placed = 0;
							int attempts = 0;
							while (placed < clusterSize && attempts < 20) {
								class_2338 mushroomPos = clusterCenter.method_10069(random.method_43048(5) - 2, 0, random.method_43048(5) - 2);
								class_2680 belowState = world.method_8320(mushroomPos.method_10074());
								if (world.method_8320(mushroomPos).method_27852(class_2246.field_10382) && (belowState.method_27852(class_2246.field_10340) || belowState.method_27852(class_2246.field_10102))) {
									if (!world.method_8320(mushroomPos).method_27852(TerminalMod.SOUR_MUSHROOM_BLOCK)) {
										world.method_8652(mushroomPos, TerminalMod.SOUR_MUSHROOM_BLOCK.method_9564().method_11657(SourMushroomBlock.WATERLOGGED, true), 2);
										world.method_8321(mushroomPos);
										placed++;
									}
								}
								attempts++;
							}
						}
					}
				}

				// A zone 3 alien plant needs a fill cell with a listed solid state below or beside
				// it. A plant held only by a wall faces away from the wall; otherwise facing is
				// random.
				if (zone == 3 && random.method_43057() < 0.0015F) {
					class_2338 plantPos = new class_2338(worldX, surfaceY + 1, worldZ);
					if (world.method_8320(plantPos).method_27852(class_2246.field_10382)) {
						class_2680 belowState = world.method_8320(plantPos.method_10074());
						boolean onFloor = belowState.method_27852(class_2246.field_10340) || belowState.method_27852(class_2246.field_10102) || belowState.method_27852(class_2246.field_22091);
						class_2350 wallDir = null;
						for (class_2350 d : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
							class_2680 side = world.method_8320(plantPos.method_10093(d));
							if (side.method_27852(class_2246.field_10340) || side.method_27852(class_2246.field_10102) || side.method_27852(class_2246.field_22091)) { wallDir = d; break; }
						}
						if (onFloor || wallDir != null) {
							class_2350 facing = wallDir != null && !onFloor ? wallDir.method_10153() : class_2350.class_2353.field_11062.method_10183(random);
							int size = 0;
							float sizeRoll = random.method_43057();
							// Size roll: below 0.005 gives 4 if canSpawnGiant allows (otherwise
							// size stays 0), below 0.02 gives 3, below 0.08 gives 2, below 0.25
							// gives 1, and anything else gives 0. A roll of 0.05 gives size 2.
							if (sizeRoll < 0.005F) { if (AlienPlantBlock.canSpawnGiant(world, plantPos)) size = 4; }
							else if (sizeRoll < 0.02F) size = 3;
							else if (sizeRoll < 0.08F) size = 2;
							else if (sizeRoll < 0.25F) size = 1;
							world.method_8652(plantPos, TerminalMod.ALIEN_PLANT_BLOCK.method_9564()
									.method_11657(AlienPlantBlock.FACING, facing)
									.method_11657(AlienPlantBlock.WATERLOGGED, true)
									.method_11657(AlienPlantBlock.POD_1, true).method_11657(AlienPlantBlock.POD_2, true)
									.method_11657(AlienPlantBlock.POD_3, true).method_11657(AlienPlantBlock.POD_4, true)
									.method_11657(AlienPlantBlock.SIZE, size), 2);
							world.method_8321(plantPos);
						}
					}
				}

				// A column counts as a peak when none of its 8 neighbours' ridge height exceeds
				// its own by more than 0.2. A crystal lily needs no other lily in the 41x41x31 box
				// and gets a random rotation from 0 to 360.
				if (zone == 3 && ridgeHeight > 4.0 && random.method_43057() < 0.08F) {
					boolean isPeak = true;
					for (int dx2 = -1; dx2 <= 1 && isPeak; dx2++) for (int dz2 = -1; dz2 <= 1 && isPeak; dz2++)
						if (dx2 != 0 || dz2 != 0) if (getMaxRidgeHeight(worldX + dx2, worldZ + dz2) > ridgeHeight + 0.2) isPeak = false;
					if (isPeak) {
						boolean tooClose = false;
						class_2338.class_2339 m = new class_2338.class_2339();
						for (int dx2 = -20; dx2 <= 20 && !tooClose; dx2++) for (int dz2 = -20; dz2 <= 20 && !tooClose; dz2++)
							for (int dy2 = -15; dy2 <= 15 && !tooClose; dy2++) {
								m.method_10103(worldX + dx2, surfaceY + dy2, worldZ + dz2);
								if (world.method_8320(m).method_27852(TerminalMod.CRYSTAL_LILY_BLOCK)) tooClose = true;
							}
						if (!tooClose) {
							class_2338 lilyPos = new class_2338(worldX, surfaceY + 1, worldZ);
							if (world.method_8320(lilyPos).method_27852(class_2246.field_10382)) {
								world.method_8652(lilyPos, TerminalMod.CRYSTAL_LILY_BLOCK.method_9564().method_11657(class_2741.field_12508, true), 2);
								class_2586 be = world.method_8321(lilyPos);
								if (be instanceof CrystalLilyBlockEntity lilyBe) { lilyBe.randomRotation = random.method_43057() * 360F; lilyBe.method_5431(); }
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The spot must be field_10382 over a listed floor state, with no giant plant in the 3x33x3
	 * column around it. It grows 2 to 3 floors of 8 blocks each, width 1 to 3. Each floor needs
	 * all 8 cells to be field_10382 and below the world top. The first blocked floor stops growth
	 * but keeps the floors already placed. Only each floor's bottom cell has RENDER true.
	 */
	private void spawnGiantPlant(class_5281 world, class_2338 pos, class_5819 random) {
		if (!world.method_8320(pos).method_27852(class_2246.field_10382)) return;
		class_2680 below = world.method_8320(pos.method_10074());
		if (!below.method_27852(class_2246.field_10102) && !below.method_27852(class_2246.field_10340) && !below.method_27852(class_2246.field_10566) && !below.method_27852(class_2246.field_22091)) return;
		boolean tooClose = false;
		class_2338.class_2339 m = new class_2338.class_2339();
		for (int dx = -1; dx <= 1 && !tooClose; dx++) for (int dz = -1; dz <= 1 && !tooClose; dz++)
			for (int dy = -16; dy <= 16 && !tooClose; dy++) {
				m.method_10103(pos.method_10263() + dx, pos.method_10264() + dy, pos.method_10260() + dz);
				if (m.method_10264() >= world.method_31607() && m.method_10264() < world.method_31600() && world.method_8320(m).method_27852(TerminalMod.GIANT_PLANT_BLOCK)) tooClose = true;
			}
		if (tooClose) return;
		int floors = 2 + random.method_43048(2);
		int width = 1 + random.method_43048(3);
		int plantHeight = 8;
		for (int i = 0; i < floors; i++) {
			int baseY = pos.method_10264() + i * plantHeight;
			boolean roomClear = true;
			for (int dy = 0; dy < plantHeight; dy++) {
				class_2338 p = new class_2338(pos.method_10263(), baseY + dy, pos.method_10260());
				if (p.method_10264() >= world.method_31600() || !world.method_8320(p).method_27852(class_2246.field_10382)) { roomClear = false; break; }
			}
			if (!roomClear) return;
			world.method_8652(new class_2338(pos.method_10263(), baseY, pos.method_10260()),
					TerminalMod.GIANT_PLANT_BLOCK.method_9564().method_11657(class_2741.field_12508, true).method_11657(GiantPlantBlock.WIDTH, width).method_11657(GiantPlantBlock.RENDER, true), 2);
			for (int dy = 1; dy < plantHeight; dy++)
				world.method_8652(new class_2338(pos.method_10263(), baseY + dy, pos.method_10260()),
						TerminalMod.GIANT_PLANT_BLOCK.method_9564().method_11657(class_2741.field_12508, true).method_11657(GiantPlantBlock.WIDTH, width).method_11657(GiantPlantBlock.RENDER, false), 2);
		}
	}

	/**
	 * Ledges: each ridge at least 6 high gets one 15% roll per chunk. The template is buried 4 to
	 * 7 blocks below the floor and shifted one block. Spires: 0.15% per flat zone 1 column (ridge
	 * ≤ 3), sunk 1 to 3 blocks, unrotated. Neither template gets a marker.
	 */
	private void placeZone1Structures(class_5281 world, class_2791 chunk, class_5819 random) {
		int startX = chunk.method_12004().method_8326();
		int startZ = chunk.method_12004().method_8328();
		List<BlockInfo> ledge1 = STRUCTURES.get("rocky_ledge");
		List<BlockInfo> ledge2 = STRUCTURES.get("rocky_ledge2");
		List<BlockInfo> spire = STRUCTURES.get("stone_spire");
		Set<Long> processedRidgeKeys = new HashSet<>();
		for (int x = 0; x < 16; x++) {
			int wx = startX + x;
			for (int z = 0; z < 16; z++) {
				int wz = startZ + z;
				if (getZone(Math.sqrt((double) wx * wx + (double) wz * wz)) != 1) continue;
				if (getMaxRidgeHeight(wx, wz) < 6.0) continue;
				List<RidgeInfo> ridges = getNearbyRidges(wx, wz);
				if (ridges.isEmpty()) continue;
				RidgeInfo ridge = ridges.get(0);
				// Keys on the first containing ridge, so a ridge spanning many columns is rolled
				// only once per chunk.
				long key = ridge.seedX * 10000 + ridge.seedZ;
				if (processedRidgeKeys.contains(key)) continue;
				processedRidgeKeys.add(key);
				if (random.method_43057() < 0.15F) {
					int surfaceY = getSurfaceHeight(world, wx, wz);
					// The floor must come from getSurfaceHeight below sea level.
					if (surfaceY > 0 && surfaceY < SEA_LEVEL) {
						class_2350 dir = class_2350.class_2353.field_11062.method_10183(random);
						int depth = 4 + random.method_43048(4);
						class_2338 placementPos = new class_2338(wx, surfaceY - depth, wz).method_10079(dir.method_10153(), 1);
						List<BlockInfo> template = random.method_43056() ? ledge1 : ledge2;
						if (template != null && !template.isEmpty())
							placeStructureBlocks(world, template, placementPos, class_2470.method_16548(random), null);
					}
				}
			}
		}
		if (spire != null && !spire.isEmpty()) {
			for (int x = 0; x < 16; x++) {
				int wx = startX + x;
				for (int z = 0; z < 16; z++) {
					int wz = startZ + z;
					if (getZone(Math.sqrt((double) wx * wx + (double) wz * wz)) != 1 || getMaxRidgeHeight(wx, wz) > 3.0 || random.method_43057() > 0.0015F) continue;
					int surfaceY = getSurfaceHeight(world, wx, wz);
					if (surfaceY > 0 && surfaceY < SEA_LEVEL)
						placeStructureBlocks(world, spire, new class_2338(wx, surfaceY - 1 - random.method_43048(3), wz), class_2470.field_11467, null);
				}
			}
		}
	}

	/**
	 * Makes 1 to 3 attempts at random columns in the chunk, at y SEA_LEVEL - 14 to SEA_LEVEL - 2
	 * (1986 to 1998). A template is placed only where the anchor cell holds field_10382, and it is
	 * tagged with a marker id.
	 */
	private void placeZone2Structures(class_5281 world, class_2791 chunk, class_5819 random) {
		int startX = chunk.method_12004().method_8326();
		int startZ = chunk.method_12004().method_8328();
		List<BlockInfo> spor = STRUCTURES.get("Sporotsvet");
		if (spor == null || spor.isEmpty()) return;
		int count = 1 + random.method_43048(3);
		for (int i = 0; i < count; i++) {
			int cx = startX + random.method_43048(16);
			int cz = startZ + random.method_43048(16);
			if (getZone(Math.sqrt((double) cx * cx + (double) cz * cz)) != 2) continue;
			class_2338 pos = new class_2338(cx, (SEA_LEVEL - 2) - random.method_43048(13), cz);
			if (world.method_8320(pos).method_27852(class_2246.field_10382))
				placeStructureBlocks(world, spor, pos, class_2470.method_16548(random), "structure:sporotsvet");
		}
	}

	/**
	 * Makes 2 to 4 attempts, each skipped on a roll above 0.85, at the fixed y SEA_LEVEL - 17 =
	 * 1983, in zone 3 only.
	 */
	private void placeZone3Structures(class_5281 world, class_2791 chunk, class_5819 random) {
		int startX = chunk.method_12004().method_8326();
		int startZ = chunk.method_12004().method_8328();
		List<BlockInfo> tree = STRUCTURES.get("invasive_tree");
		if (tree == null || tree.isEmpty()) return;
		int attempts = 2 + random.method_43048(3);
		for (int i = 0; i < attempts; i++) {
			if (random.method_43057() > 0.85F) continue;
			int cx = startX + random.method_43048(16);
			int cz = startZ + random.method_43048(16);
			if (getZone(Math.sqrt((double) cx * cx + (double) cz * cz)) != 3) continue;
			class_2338 pos = new class_2338(cx, SEA_LEVEL - 17, cz);
			if (world.method_8320(pos).method_27852(class_2246.field_10382) || world.method_8320(pos).method_26215())
				placeStructureBlocks(world, tree, pos, class_2470.method_16548(random), "structure:invasive_tree");
		}
	}

	/**
	 * Walks down from sea level while the cell is field_10382. Any other state stops the walk,
	 * including kelp or placed blocks, not just terrain. Returns the world bottom if the whole
	 * column is fill.
	 */
	private int getSurfaceHeight(class_5281 world, int x, int z) {
		int y = SEA_LEVEL;
		while (y > world.method_31607() && world.method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_10382)) y--;
		return y;
	}

	/**
	 * Below sea level, blocks overwrite whatever is there. At or above sea level they go only into
	 * cells with method_26215 true or holding field_10382. The box around placed blocks feeds the
	 * marker, and the highest placed field_28677 becomes the SPOROTSVET_CORE_BLOCK.
	 */
	private void placeStructureBlocks(class_5281 world, List<BlockInfo> blocks, class_2338 origin, class_2470 rotation, String structureId) {
		class_2338 highestSporeBlossom = null;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (BlockInfo info : blocks) {
			class_2338 target = origin.method_10081(rotate(new class_2338(info.x, info.y, info.z), rotation));
			class_2680 stateToPlace = info.state.method_26186(rotation);
			// Any state with the field_12508 property is forced to true, since templates are
			// placed under water.
			if (stateToPlace.method_28498(class_2741.field_12508)) stateToPlace = stateToPlace.method_11657(class_2741.field_12508, true);

			boolean placed = false;
			if (target.method_10264() < SEA_LEVEL) {
				if (info.state.method_26215()) continue;
				world.method_8652(target, stateToPlace, 3);
				placed = true;
			} else {
				class_2680 current = world.method_8320(target);
				if (!current.method_26215() && !current.method_27852(class_2246.field_10382)) continue;
				world.method_8652(target, stateToPlace, 3);
				placed = true;
			}
			if (placed) {
				minX = Math.min(minX, target.method_10263());
				minY = Math.min(minY, target.method_10264());
				minZ = Math.min(minZ, target.method_10260());
				maxX = Math.max(maxX, target.method_10263());
				maxY = Math.max(maxY, target.method_10264());
				maxZ = Math.max(maxZ, target.method_10260());
			}

			// Skipped blocks hit continue first, so only placed blocks are candidates.
			if (stateToPlace.method_27852(class_2246.field_28677) && (highestSporeBlossom == null || target.method_10264() > highestSporeBlossom.method_10264()))
				highestSporeBlossom = target;
		}

		if (highestSporeBlossom != null) {
			world.method_8652(highestSporeBlossom, TerminalMod.SPOROTSVET_CORE_BLOCK.method_9564().method_11657(SporotsvetCoreBlock.WATERLOGGED, true), 3);
			world.method_8321(highestSporeBlossom);
		}

		// Place structure marker block below (or above if below would be out of bounds)
		if (structureId != null && minX != Integer.MAX_VALUE) {
			// Place marker at the horizontal center, just below minimum Y
			int markerX = (minX + maxX) / 2;
			int markerZ = (minZ + maxZ) / 2;
			int markerY = minY - 1;
			// The marker moves above the box if the spot below is at or under the world bottom. If
			// the spot above is past the top, it moves to minY, inside the structure, replacing
			// whatever block is there.
			if (markerY <= world.method_31607()) markerY = maxY + 1;
			if (markerY >= world.method_31600()) markerY = minY;

			class_2338 markerPos = new class_2338(markerX, markerY, markerZ);
			boolean water = world.method_8320(markerPos).method_27852(class_2246.field_10382);
			class_2680 markerState = TerminalMod.STRUCTURE_MARKER_BLOCK.method_9564()
				.method_11657(TerminalMod.StructureMarkerBlock.WATERLOGGED, water);
			world.method_8652(markerPos, markerState, 3);
			class_2586 be = world.method_8321(markerPos);
			if (be instanceof TerminalMod.StructureMarkerBlockEntity marker) {
				marker.setStructureData(structureId, minX, minY, minZ, maxX, maxY, maxZ);
			} else {
				// No block entity at the marker - create one and add it to the chunk directly
				TerminalMod.StructureMarkerBlockEntity marker = new TerminalMod.StructureMarkerBlockEntity(markerPos, markerState);
				marker.setStructureData(structureId, minX, minY, minZ, maxX, maxY, maxZ);
				// If the chunk is not a class_2818, the new marker entity is not attached and its
				// data is not kept.
				if (world.method_22350(markerPos) instanceof class_2818 worldChunk) {
					worldChunk.method_12007(marker);
				}
			}
		}
	}

	/**
	 * Quarter turns about the y axis through the template origin: field_11463 maps (x, z) to (-z,
	 * x), field_11464 to (-x, -z), and field_11465 to (z, -x). For example, (2, y, 1) under
	 * field_11463 becomes (-1, y, 2).
	 */
	private class_2338 rotate(class_2338 pos, class_2470 rotation) {
		return switch (rotation) {
			case field_11463 -> new class_2338(-pos.method_10260(), pos.method_10264(), pos.method_10263());
			case field_11464 -> new class_2338(-pos.method_10263(), pos.method_10264(), -pos.method_10260());
			case field_11465 -> new class_2338(pos.method_10260(), pos.method_10264(), -pos.method_10263());
			default -> pos;
		};
	}

	/**
	 * Replaces only a field_10382 cell, so it never overwrites terrain or other decoration.
	 */
	private void spawnLimestone(class_5281 world, class_2338 pos, class_2350 side) {
		if (world.method_8320(pos).method_27852(class_2246.field_10382)) {
			world.method_8652(pos, TerminalMod.LIMESTONE_OUTCROP.method_9564().method_11657(LimestoneOutcropBlock.FACING, side).method_11657(LimestoneOutcropBlock.WATERLOGGED, true), 2);
			world.method_8321(pos);
		}
	}

	/**
	 * Same rule as spawnLimestone, with a random horizontal facing.
	 */
	private void spawnQuartz(class_5281 world, class_2338 pos, class_5819 random) {
		if (world.method_8320(pos).method_27852(class_2246.field_10382)) {
			world.method_8652(pos, TerminalMod.QUARTZ_BLOCK.method_9564().method_11657(QuartzBlock.WATERLOGGED, true).method_11657(QuartzBlock.FACING, class_2350.class_2353.field_11062.method_10183(random)), 2);
			world.method_8321(pos);
		}
	}

	// Abstract implementations
	@Override public void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk) {}
	/**
	 * These passes do nothing, so method_12088 and method_12102 produce all blocks.
	 */
	@Override public void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structureAccessor, class_2791 chunk, class_2893.class_2894 carverStep) {}
	@Override public void method_12107(class_3233 region) {}
	/**
	 * Reports BASE_SURFACE for every column and heightmap, whatever floor method_12088 actually
	 * produced there.
	 */
	@Override public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) { return BASE_SURFACE; }
	/**
	 * Returns a column of WORLD_HEIGHT field_10382 states starting at WORLD_MIN_Y, independent of
	 * the generated terrain.
	 */
	@Override public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
		class_2680[] states = new class_2680[WORLD_HEIGHT];
		Arrays.fill(states, class_2246.field_10382.method_9564());
		return new class_4966(WORLD_MIN_Y, states);
	}
	@Override public void method_40450(List<String> debugText, class_7138 noiseConfig, class_2338 pos) {}
}
