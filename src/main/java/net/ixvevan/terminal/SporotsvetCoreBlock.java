/*
 * Defines a waterloggable block, waterlogged by default, whose block entity ticks only on the
 * client. It uses render type class_2464.field_11458 rather than the field_11455 of the crystal
 * lily and giant plant blocks. method_31645 gives the world a ticker that calls
 * SporotsvetCoreBlockEntity.clientTick.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3737;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/**
 * The heart of a Sporotsvet structure; on the client its block entity releases spores around it.
 */
public class SporotsvetCoreBlock extends class_2237 implements class_3737 {
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    public SporotsvetCoreBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664().method_11657(WATERLOGGED, true));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(WATERLOGGED);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // When WATERLOGGED is set, the block reports the still form of class_3612.field_15910 as
        // its fluid; otherwise it falls back to the parent's fluid state.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SporotsvetCoreBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // world.field_9236 marks the client side, so the server gets null and never ticks this
        // entity. method_31618 returns the ticker only when type is SPOROTSVET_CORE_BLOCK_ENTITY,
        // so other types get null as well.
        return world.field_9236 ? method_31618(type, TerminalMod.SPOROTSVET_CORE_BLOCK_ENTITY, SporotsvetCoreBlockEntity::clientTick) : null;
    }
}
