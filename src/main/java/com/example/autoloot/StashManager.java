/*
 * Keeps a per-player overflow stash of item stacks in the player's persistent NBT, under
 * PlayerPersisted, then autoloot_stash, then stacks. add merges a drop into the stored list,
 * pickup moves stored stacks into the inventory and writes back what is left, and remind reports
 * how many stacks are waiting. Each public method reads the whole list from NBT, changes that
 * in-memory copy and writes the whole list back, so no state is held between calls.
 */
package com.example.autoloot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class StashManager {
    private static final String ROOT_TAG = "autoloot_stash";
    private static final String STACKS_TAG = "stacks";

    private StashManager() {
    }

    public static boolean add(ServerPlayer player, ItemStack stack, int itemStashLimit) {
        // An empty stack counts as handled: it returns true without reading or writing the stash.
        if (stack.isEmpty()) {
            return true;
        }

        List<ItemStack> storedStacks = readStacks(player);
        // Captured before the merge so the "sent to stash" notice goes out only when the first
        // drop lands in an empty stash, not on every drop.
        boolean wasEmpty = storedStacks.isEmpty();

        // The limit counts only non-stackable entries, and stackable drops are never refused. With
        // a limit of 3 and three swords stored, a fourth sword is rejected while a stack of
        // cobblestone still merges; a limit of 0 rejects every non-stackable item.
        if (!stack.isStackable() && countNonStackable(storedStacks) >= itemStashLimit) {
            player.sendSystemMessage(Component.literal("[AutoLoot] Your item stash is full. The drop was left on the ground."));
            return false;
        }

        // The merge shrinks the stack it is given, so a copy is passed and the caller's stack
        // keeps its count.
        mergeIntoStoredStacks(storedStacks, stack.copy());
        writeStacks(player, storedStacks);

        if (wasEmpty) {
            player.sendSystemMessage(Component.literal("[AutoLoot] Inventory full. Drop sent to your stash. Use /pickupstash."));
        }

        return true;
    }

    public static int pickup(ServerPlayer player) {
        List<ItemStack> storedStacks = readStacks(player);
        if (storedStacks.isEmpty()) {
            player.sendSystemMessage(Component.literal("[AutoLoot] Your stash is empty."));
            return 0;
        }

        // Counts stored entries that Inventory.add reported as accepted, not individual items.
        int movedStacks = 0;
        List<ItemStack> remainingStacks = new ArrayList<>();
        for (ItemStack stack : storedStacks) {
            // Inventory.add shrinks the stack it receives, so each stored stack is copied and the
            // copy holds any leftover count; a leftover is kept only when add returns false and
            // the copy is still non-empty.
            ItemStack remaining = stack.copy();
            if (player.getInventory().add(remaining)) {
                movedStacks++;
            } else if (!remaining.isEmpty()) {
                remainingStacks.add(remaining);
            }
        }

        // Written even when nothing moved; an empty list clears the stash.
        writeStacks(player, remainingStacks);
        sendPickupMessage(player, movedStacks, remainingStacks.isEmpty());
        // Returns at least 1 whenever the stash was non-empty; 0 comes only from the empty-stash
        // branch.
        return movedStacks > 0 ? movedStacks : 1;
    }

    public static void remind(ServerPlayer player) {
        int count = readStacks(player).size();
        if (count > 0) {
            player.sendSystemMessage(Component.literal("[AutoLoot] You have " + count + " stash stack(s). Use /pickupstash."));
        }
    }

    /**
     * A non-stackable item becomes its own entry. A stackable one first tops up matching entries
     * in list order, then any rest is appended in chunks of at most its max stack size. For
     * example, with 60 arrows stored (max 64), adding 10 grows that entry to 64 and appends a new
     * stack of 6.
     */
    private static void mergeIntoStoredStacks(List<ItemStack> storedStacks, ItemStack toStore) {
        if (toStore.isEmpty()) {
            return;
        }
        if (!toStore.isStackable()) {
            storedStacks.add(toStore);
            return;
        }

        for (ItemStack stored : storedStacks) {
            if (toStore.isEmpty()) {
                return;
            }
            // Matching needs the same item and the same components, so items that differ only in
            // name or enchantments stay separate.
            if (ItemStack.isSameItemSameComponents(stored, toStore) && stored.getCount() < stored.getMaxStackSize()) {
                int moved = Math.min(toStore.getCount(), stored.getMaxStackSize() - stored.getCount());
                stored.grow(moved);
                toStore.shrink(moved);
            }
        }
        while (!toStore.isEmpty()) {
            // For 130 items with a max of 64, this appends 64, then 64, then 2.
            int moved = Math.min(toStore.getCount(), toStore.getMaxStackSize());
            storedStacks.add(toStore.copyWithCount(moved));
            toStore.shrink(moved);
        }
    }

    private static int countNonStackable(List<ItemStack> stacks) {
        int count = 0;
        for (ItemStack stack : stacks) {
            if (!stack.isStackable()) {
                count++;
            }
        }
        return count;
    }

    private static List<ItemStack> readStacks(ServerPlayer player) {
        ListTag list = getStacks(player);
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Entries that parse to an empty stack are skipped, so they vanish on the next write.
            ItemStack stack = ItemStack.parseOptional(player.registryAccess(), list.getCompound(i));
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    private static void writeStacks(ServerPlayer player, List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                list.add(stack.saveOptional(player.registryAccess()));
            }
        }
        saveStacks(player, list);
    }

    private static ListTag getStacks(ServerPlayer player) {
        CompoundTag root = getRoot(player);
        // A missing or wrongly typed entry reads as an empty list, so a player with no stash data
        // gets an empty stash.
        return root.getList(STACKS_TAG, Tag.TAG_COMPOUND);
    }

    private static void saveStacks(ServerPlayer player, ListTag stacks) {
        // getCompound hands back a new detached tag when the key is absent, so both levels are put
        // back explicitly to attach them on first use.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        CompoundTag root = persisted.getCompound(ROOT_TAG);
        root.put(STACKS_TAG, stacks);
        persisted.put(ROOT_TAG, root);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }

    private static CompoundTag getRoot(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        return persisted.getCompound(ROOT_TAG);
    }

    /**
     * Chooses the message from how many stacks moved and whether anything is left.
     */
    private static void sendPickupMessage(ServerPlayer player, int movedStacks, boolean emptyAfterPickup) {
        if (movedStacks == 0) {
            player.sendSystemMessage(Component.literal("[AutoLoot] No inventory space for stash items."));
        } else if (emptyAfterPickup) {
            player.sendSystemMessage(Component.literal("[AutoLoot] Picked up all stash items."));
        } else {
            player.sendSystemMessage(Component.literal("[AutoLoot] Picked up some stash items. Free more space and use /pickupstash again."));
        }
    }
}
