// Stand-in for GeckoLib's GeoModel: the geo, texture and animation resources of an animatable.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_630;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;

/** Reads the Bedrock geometry and animation JSON from the classpath and poses the bones for the running animations. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<class_2960, List<Bone>> MODELS = new HashMap<>();
    private static final Map<class_2960, JsonObject> ANIMATIONS = new HashMap<>();

    /** A cube in model units (1/16 block, y up), already turned from Bedrock's mirrored x. */
    public record Cube(class_630.class_628 cuboid, float[] pivot, float[] rotation) {}

    /** Rotations in radians. */
    public record Bone(String name, float[] pivot, float[] rotation, List<Cube> cubes, List<Bone> children) {}

    /** A bone's animated offset: rotation (radians, added), position (model units, added), scale (multiplied). */
    public record BonePose(float[] rotation, float[] position, float[] scale) {}

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    /** The root bones of a geo.json file (empty when it is missing). */
    public List<Bone> getBakedModel(class_2960 location) {
        // A missing or unreadable file gives an empty list here, while GeckoLib's getBakedModel
        // returns a BakedGeoModel from its cache and throws for an unknown location.
        return MODELS.computeIfAbsent(location, GeoModel::loadModel);
    }

    /**
     * Runs the animatable's controllers at this animation tick and samples the animation each one plays
     * from the animation file; the poses of all controllers add up per bone.
     */
    public Map<String, BonePose> handleAnimations(T animatable, long instanceId, double animTick) {
        // GeckoLib's handleAnimations takes an AnimationState, applies the result to the model's
        // bones and returns nothing; here the summed poses are handed back to the caller instead.
        Map<String, BonePose> poses = new HashMap<>();
        JsonObject animations = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), GeoModel::loadAnimations);
        for (AnimationController<?> controller : animatable.getAnimatableInstanceCache().getManagerForId(instanceId).getAnimationControllers().values()) {
            controller.process(animTick);
            // Only the first stage of the animation is used and the thenLoop flag is ignored,
            // whereas GeckoLib plays the stages in turn and loops a thenLoop stage whatever the
            // file says.
            String name = controller.getCurrentAnimationName();
            if (name == null || !animations.has(name)) continue;
            JsonObject animation = animations.getAsJsonObject(name);
            double seconds = (animTick - controller.getAnimationStartTick()) / 20.0;
            double length = animation.has("animation_length") ? animation.get("animation_length").getAsDouble() : 0;
            boolean loop = animation.has("loop") && animation.get("loop").isJsonPrimitive() && animation.getAsJsonPrimitive("loop").isBoolean()
                    && animation.get("loop").getAsBoolean();
            seconds = length <= 0 ? 0 : loop ? seconds % length : Math.min(seconds, length);
            if (!animation.has("bones")) continue;
            for (Map.Entry<String, JsonElement> bone : animation.getAsJsonObject("bones").entrySet()) {
                JsonObject channels = bone.getValue().getAsJsonObject();
                BonePose pose = poses.computeIfAbsent(bone.getKey(), k -> new BonePose(new float[3], new float[3], new float[] {1, 1, 1}));
                if (channels.has("rotation")) {
                    float[] r = sample(channels.get("rotation"), seconds);
                    pose.rotation[0] += (float) Math.toRadians(-r[0]);
                    pose.rotation[1] += (float) Math.toRadians(-r[1]);
                    pose.rotation[2] += (float) Math.toRadians(r[2]);
                }
                if (channels.has("position")) {
                    float[] p = sample(channels.get("position"), seconds);
                    pose.position[0] -= p[0];
                    pose.position[1] += p[1];
                    pose.position[2] += p[2];
                }
                if (channels.has("scale")) {
                    float[] s = sample(channels.get("scale"), seconds);
                    for (int i = 0; i < 3; i++) pose.scale[i] *= s[i];
                }
            }
        }
        return poses;
    }

    /** A constant value, or keyframes by time in seconds interpolated linearly. */
    private static float[] sample(JsonElement channel, double seconds) {
        if (!channel.isJsonObject() || channel.getAsJsonObject().has("vector")) return vector(channel);
        TreeMap<Double, float[]> frames = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : channel.getAsJsonObject().entrySet()) frames.put(Double.parseDouble(e.getKey()), vector(e.getValue()));
        Map.Entry<Double, float[]> before = frames.floorEntry(seconds), after = frames.ceilingEntry(seconds);
        if (before == null) return after.getValue();
        if (after == null || after.getKey().equals(before.getKey())) return before.getValue();
        // Only linear interpolation is done here; GeckoLib also follows a keyframe's easing, such
        // as catmullrom.
        float t = (float) ((seconds - before.getKey()) / (after.getKey() - before.getKey()));
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) out[i] = before.getValue()[i] + (after.getValue()[i] - before.getValue()[i]) * t;
        return out;
    }

    /** [x, y, z], one number for all three, or a keyframe object's "vector"/"post"/"pre"; expressions count as 0. */
    private static float[] vector(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            e = o.has("vector") ? o.get("vector") : o.has("post") ? o.get("post") : o.get("pre");
        }
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            JsonElement v = e.isJsonArray() ? e.getAsJsonArray().get(i) : e;
            try {
                // Molang expressions become 0 here, while GeckoLib evaluates them.
                out[i] = v.getAsFloat();
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    private static JsonObject read(class_2960 location) {
        // Reads the file straight from the classpath on first use, whereas GeckoLib loads all geo
        // and animation files into its cache when resources are reloaded.
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream("assets/" + location.method_12836() + "/" + location.method_12832());
        if (in == null) return null;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject loadAnimations(class_2960 location) {
        JsonObject json = read(location);
        return json != null && json.has("animations") ? json.getAsJsonObject("animations") : new JsonObject();
    }

    private static List<Bone> loadModel(class_2960 location) {
        JsonObject json = read(location);
        List<Bone> roots = new ArrayList<>();
        if (json == null || !json.has("minecraft:geometry")) return roots;
        JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        float textureWidth = description.has("texture_width") ? description.get("texture_width").getAsFloat() : 64;
        float textureHeight = description.has("texture_height") ? description.get("texture_height").getAsFloat() : 64;
        Map<String, Bone> byName = new HashMap<>();
        Map<Bone, String> parents = new HashMap<>();
        List<Bone> all = new ArrayList<>();
        if (!geometry.has("bones")) return roots;
        for (JsonElement b : geometry.getAsJsonArray("bones")) {
            JsonObject o = b.getAsJsonObject();
            boolean mirror = o.has("mirror") && o.get("mirror").getAsBoolean();
            List<Cube> cubes = new ArrayList<>();
            if (o.has("cubes")) {
                for (JsonElement c : o.getAsJsonArray("cubes")) {
                    JsonObject cube = c.getAsJsonObject();
                    float[] origin = class_1087.floats(cube, "origin", 0), size = class_1087.floats(cube, "size", 0);
                    float[] uv = cube.has("uv") && cube.get("uv").isJsonArray() ? class_1087.floats(cube, "uv", 0) : new float[3];
                    float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0;
                    boolean cubeMirror = cube.has("mirror") ? cube.get("mirror").getAsBoolean() : mirror;
                    cubes.add(new Cube(new class_630.class_628((int) uv[0], (int) uv[1], -(origin[0] + size[0]), origin[1], origin[2],
                            size[0], size[1], size[2], inflate, inflate, inflate, cubeMirror, textureWidth, textureHeight, EnumSet.allOf(class_2350.class)),
                            mirrorX(class_1087.floats(cube, "pivot", 0)), radians(class_1087.floats(cube, "rotation", 0))));
                }
            }
            Bone bone = new Bone(o.get("name").getAsString(), mirrorX(class_1087.floats(o, "pivot", 0)), radians(class_1087.floats(o, "rotation", 0)), cubes, new ArrayList<>());
            byName.put(bone.name(), bone);
            all.add(bone);
            if (o.has("parent")) parents.put(bone, o.get("parent").getAsString());
        }
        for (Bone bone : all) {
            Bone parent = byName.get(parents.get(bone));
            if (parent != null) parent.children().add(bone);
            else roots.add(bone);
        }
        return roots;
    }

    /** Bedrock's x axis points the other way. */
    private static float[] mirrorX(float[] v) {
        return new float[] {-v[0], v[1], v[2]};
    }

    private static float[] radians(float[] degrees) {
        return new float[] {(float) Math.toRadians(-degrees[0]), (float) Math.toRadians(-degrees[1]), (float) Math.toRadians(degrees[2])};
    }
}
