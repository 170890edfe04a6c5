/*
 * Holds the position of the bunker core a wall belongs to, plus the collision shape
 * BunkerWallBlock derives from it. The position is saved as three ints and sent to clients through
 * the update packet and initial chunk data; the shape is never saved.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;

public class BunkerWallBlockEntity extends class_2586 {
    /**
     * Stays null until a NBT read with CoreX sets it; while null, the wall collides with nothing.
     */
    public class_2338 corePos = null;
    /**
     * Filled lazily by BunkerWallBlock's collision query.
     */
    public class_265 cachedShape = null;

    public BunkerWallBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.BUNKER_WALL_BE, pos, state);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Only CoreX is checked; a missing CoreY or CoreZ reads as 0.
        if (nbt.method_10545("CoreX")) {
            corePos = new class_2338(nbt.method_10550("CoreX"), nbt.method_10550("CoreY"), nbt.method_10550("CoreZ"));
            // A cached shape belongs to the old position, so it is dropped to force a recompute.
            cachedShape = null;
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (corePos != null) {
            nbt.method_10569("CoreX", corePos.method_10263());
            nbt.method_10569("CoreY", corePos.method_10264());
            nbt.method_10569("CoreZ", corePos.method_10260());
        }
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // Clients need the core position too, so their collision shape matches the server's.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }
}
