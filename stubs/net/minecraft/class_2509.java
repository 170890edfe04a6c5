// Stand-in for Minecraft's NbtOps (Yarn name; the reading side of DataFixerUpper's DynamicOps), so that this mod runs without the game.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

/**
 * Only strings, numbers and compounds can be read in this stub, and no tags are built, unlike the
 * game's NbtOps, which also creates tags of every type.
 */
public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.numberValue()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
        if (!(input instanceof class_2487 c)) return DataResult.error(() -> "Not a compound: " + input);
        return DataResult.success(c.getKeys().stream().map(k -> Pair.of((class_2520) class_2519.method_23256(k), c.get(k))));
    }
}
