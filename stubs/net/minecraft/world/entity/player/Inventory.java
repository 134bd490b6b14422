// Stand-in for Minecraft's player Inventory: a fixed number of slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Tops up stacks of the same item and components first, then fills empty slots. Returns true
     * only when the whole stack went in; otherwise the stack holds what is left.
     */
    public boolean add(ItemStack stack) {
        for (boolean topUp : new boolean[]{true, false}) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                ItemStack slot = items[i];
                if (topUp ? !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) : slot.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - slot.getCount());
                    if (topUp) {
                        slot.grow(moved);
                    } else {
                        items[i] = stack.copyWithCount(moved);
                    }
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
