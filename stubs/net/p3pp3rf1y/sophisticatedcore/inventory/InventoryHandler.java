// Stand-in for Sophisticated Core's InventoryHandler: a backpack's own 27 slots.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryHandler {
    private static final int SLOTS = 27;

    private final Inventory slots = new Inventory(SLOTS);

    /** Stores what fits, merging stacks up to their max size, and returns what is left. */
    public ItemStack insertItem(ItemStack stack, boolean simulate) {
        Inventory target = slots;
        if (simulate) {
            target = new Inventory(SLOTS);
            for (int i = 0; i < SLOTS; i++) {
                target.setItem(i, slots.getItem(i).copy());
            }
        }
        ItemStack remaining = stack.copy();
        target.add(remaining);
        if (!simulate && remaining.getCount() < stack.getCount()) {
            System.out.println("[sophisticatedbackpacks] stored " + stack.copyWithCount(stack.getCount() - remaining.getCount()) + " in a backpack");
        }
        return remaining;
    }

    public ItemStack getStackInSlot(int slot) {
        return slots.getItem(slot);
    }
}
