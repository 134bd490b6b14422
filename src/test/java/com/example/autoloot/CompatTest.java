/*
 * Checks how AutoLoot works with optional mods reported as loaded. Collected items that don't fit
 * should go into a carried Sophisticated Backpacks backpack before the stash, and PickUpNotifier's
 * message should take the place of the vanilla take-item packet.
 */
package com.example.autoloot;

import static com.example.autoloot.config.AutoLootConfig.COMMON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fuzs.pickupnotifier.PickUpNotifier;
import fuzs.puzzleslib.api.network.v3.ClientboundMessage;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import org.junit.jupiter.api.Test;

class CompatTest extends HostTest {
    @Test
    void overflowGoesIntoACarriedBackpackThenTheStash() {
        start("sophisticatedbackpacks");
        // 2240 pumpkins are 35 stacks of 64, and with the backpack they fill the inventory, so the
        // 10 cane end up in the backpack's slot 0.
        run("give sophisticatedbackpacks:backpack 1", "give pumpkin 2240", "kill sugar_cane 10 0");
        InventoryHandler backpack = BackpackWrapper.fromStack(host.player.getInventory().getItem(0)).getInventoryHandler();
        assertEquals(10, backpack.getStackInSlot(0).getCount());
        backpack.insertItem(new ItemStack(Items.WHEAT, 26 * 64), false);
        // With 26 wheat stacks filling the rest of the backpack, 60 cane split into 54, which top
        // slot 0 up to 64, and 6 for the stash.
        run("kill sugar_cane 60 0");
        assertEquals(64, backpack.getStackInSlot(0).getCount());
        assertEquals(List.of(6), stash().stream().map(ItemStack::getCount).toList());
    }

    @Test
    void withoutTheModOrWithCollectToBackpackOffOverflowGoesToTheStash() {
        for (boolean loaded : new boolean[]{false, true}) {
            // Both passes block the backpack route, first with the mod absent and then with the
            // option off.
            start(loaded ? new String[]{"sophisticatedbackpacks"} : new String[0]);
            COMMON.collectToBackpack.set(!loaded);
            run("give sophisticatedbackpacks:backpack 1", "give pumpkin 2240", "kill sugar_cane 10 0");
            assertEquals(List.of(10), stash().stream().map(ItemStack::getCount).toList());
        }
    }

    @Test
    void pickUpNotifierReplacesTheTakeItemPacketWhenLoaded() {
        start("pickupnotifier");
        List<ClientboundMessage> sent = PickUpNotifier.NETWORK.sent;
        sent.clear();
        // One message carrying the whole 3-stack is expected, and no vanilla packet at all.
        run("kill sugar_cane 3 0");
        assertEquals(1, sent.size());
        assertEquals(3, sent.get(0).stack().getCount());
        assertTrue(host.level.getChunkSource().sentPackets.isEmpty());
    }
}
