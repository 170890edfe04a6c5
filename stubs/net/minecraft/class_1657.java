// Stand-in for Minecraft's PlayerEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    /** Messages sent to this player (sendMessage), in order: chat lines and action-bar (overlay) texts. */
    public final List<class_2561> chatMessages = new ArrayList<>();
    public final List<class_2561> overlayMessages = new ArrayList<>();
    private boolean sneaking;

    /** The uuid is the offline-mode one for {@code name} (the client mirror then copies the server player's). */
    protected class_1657(class_1937 world, String name) {
        this(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        setUuid(uuid);
    }

    public static class_5132.class_5133 createPlayerAttributes() {
        return method_26827().method_26868(class_5134.field_23719, 0.1).method_26868(class_5134.GENERIC_ATTACK_DAMAGE, 1.0);
    }

    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hungerManager; }
    public class_1796 method_7357() { return itemCooldownManager; }

    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? overlayMessages : chatMessages).add(message);
    }

    /** Server side: heard by all; client side: played for this player (the game's rule for the local player's sounds). */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        class_1937 world = method_37908();
        world.method_43128(world.field_9236 ? this : null, method_23317(), method_23318(), method_23321(), sound, category, volume, pitch);
    }

    @Override public class_3419 getSoundCategory() { return class_3419.field_15248; }
    @Override protected float getStandingEyeHeight() { return 1.62f; }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    // ── ticking ──

    @Override
    public void method_5773() {
        // The game dismounts only on the server and then clears sneaking; here both sides dismount
        // and sneaking stays set.
        if (sneaking && method_5854() != null) method_29239();
        super.method_5773();
        // The game's server also updates the hunger manager each tick; in this stub food never
        // drops.
        itemCooldownManager.update();
        inventory.updateItems();
        field_6241 = field_6283 = method_36454();
    }

    /** Moves at the movement-speed attribute (sneaking sinks in water), then touches the entities around (item pickup). */
    @Override
    public void method_6007() {
        setMovementSpeed((float) method_26825(class_5134.field_23719));
        if (sneaking && method_5799()) method_5762(0.0, -0.04, 0.0);
        super.method_6007();
        if (method_6032() > 0.0f && !method_7325()) {
            class_238 b = method_5829();
            class_238 area = new class_238(b.minX - 1.0, b.minY - 0.5, b.minZ - 1.0, b.maxX + 1.0, b.maxY + 0.5, b.maxZ + 1.0);
            for (class_1297 e : method_37908().method_8390(class_1297.class, area, e -> e != this && !e.method_31481())) e.method_5694(this);
        }
    }

    /** A dead player stays in the world (the stand-in has no respawn screen). */
    @Override
    protected void updatePostDeath() {
        deathTime++;
    }

    /** The food component's hunger and saturation feed the hunger manager. */
    @Override
    public class_1799 eatFood(class_1937 world, class_1799 stack) {
        class_4174 food = stack.method_7909().getFoodComponent();
        if (food != null) hungerManager.add(food.getHunger(), food.getSaturationModifier());
        return super.eatFood(world, stack);
    }

    @Override
    protected void dropInventory() {
        inventory.dropAll();
    }

    // ── acting on entities (the interaction manager's paths) ──

    /** Right-click on an entity. */
    public class_1269 interact(class_1297 entity, class_1268 hand) {
        return entity.method_5688(this, hand);
    }

    /** Left-click on an entity: damage from a player attack, as much as the attack-damage attribute. */
    public void attack(class_1297 target) {
        // Full attribute damage only: no cooldown scaling, critical hits, knockback or sweeping,
        // unlike the game's attack.
        if (target.method_5732()) target.method_5643(method_48923().playerAttack(this), (float) method_26825(class_5134.GENERIC_ATTACK_DAMAGE));
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        return method_7329(stack, false, retainOwnership);
    }

    /** Drops from the eyes, thrown forward (or randomly); the stand-in keeps no owner on dropped items. */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        if (throwRandomly) {
            double speed = field_5974.method_43057() * 0.5, angle = field_5974.method_43057() * Math.PI * 2.0;
            item.method_18800(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            // The game adds a small random spread to a forward throw; this stub throws exactly
            // along the look.
            class_243 look = method_5720().method_1021(0.3);
            item.method_18800(look.field_1352, look.field_1351 + 0.1, look.field_1350);
        }
        if (!method_37908().field_9236) method_37908().method_8649(item);
        return item;
    }

    // ── equipment through the inventory ──

    @Override
    public Iterable<class_1799> method_5661() {
        return Arrays.asList(inventory.method_5438(36), inventory.method_5438(37), inventory.method_5438(38), inventory.method_5438(39));
    }

    @Override
    public Iterable<class_1799> method_5877() {
        return Arrays.asList(method_6047(), method_6079());
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(inventorySlot(slot));
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(inventorySlot(slot), stack);
    }

    private int inventorySlot(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.field_7545;
        if (slot == class_1304.field_6171) return class_1661.OFF_HAND_SLOT;
        return class_1661.MAIN_SIZE + slot.getEntitySlotId();
    }

    @Override
    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("Inventory", inventory.writeNbt(new class_2499()));
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
        nbt.method_10569("foodLevel", hungerManager.method_7586());
        nbt.method_10548("foodSaturationLevel", hungerManager.getSaturationLevel());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        inventory.readNbt(nbt.method_10554("Inventory", 10));
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
        if (nbt.method_10545("foodLevel")) {
            hungerManager.method_7580(nbt.method_10550("foodLevel"));
            hungerManager.method_7581(nbt.method_10583("foodSaturationLevel"));
        }
    }

    @Override
    public void mirrorFrom(class_1297 server) {
        super.mirrorFrom(server);
        class_1657 s = (class_1657) server;
        inventory.clone(s.inventory);
        hungerManager.method_7580(s.hungerManager.method_7586());
        hungerManager.method_7581(s.hungerManager.getSaturationLevel());
        itemCooldownManager.copyFrom(s.itemCooldownManager);
        sneaking = s.sneaking;
    }
}
