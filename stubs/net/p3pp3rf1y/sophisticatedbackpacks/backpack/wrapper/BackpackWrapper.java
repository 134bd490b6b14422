// Stand-in for Sophisticated Backpacks' BackpackWrapper: the storage behind a backpack stack. What
// a backpack holds stays with that stack.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class BackpackWrapper implements IStorageWrapper {
    private static final Map<ItemStack, InventoryHandler> CONTENTS = new WeakHashMap<>();

    private final InventoryHandler inventoryHandler;

    private BackpackWrapper(InventoryHandler inventoryHandler) {
        this.inventoryHandler = inventoryHandler;
    }

    public static BackpackWrapper fromStack(ItemStack backpack) {
        return new BackpackWrapper(CONTENTS.computeIfAbsent(backpack, stack -> new InventoryHandler()));
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }
}
