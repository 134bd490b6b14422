// Stand-in for Sophisticated Backpacks' PlayerInventoryProvider: walks the backpacks that a player
// carries in the inventory, in slot order. It also registers the stand-in's backpack item.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PlayerInventoryProvider {
    public static final Item BACKPACK = BuiltInRegistries.ITEM.register(
            ResourceLocation.parse("sophisticatedbackpacks:backpack"), new Item(1, 0));

    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    public static PlayerInventoryProvider get() {
        return INSTANCE;
    }

    /** Calls the consumer with each backpack stack until it returns true. */
    public void runOnBackpacks(Player player, BackpackInventorySlotConsumer consumer) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(BACKPACK) && consumer.accept(inventory.getItem(slot), slot)) {
                return;
            }
        }
    }

    public interface BackpackInventorySlotConsumer {
        /** Returns whether to stop. */
        boolean accept(ItemStack backpack, int slot);
    }
}
