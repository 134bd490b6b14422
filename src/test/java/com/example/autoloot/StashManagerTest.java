/*
 * Checks the stash that takes collected drops when the inventory is full: the merge and limit
 * rules, the /pickupstash command and the timed reminder. Each test fills the inventory first,
 * then compares the stash read from persistent data and the exact chat lines.
 */
package com.example.autoloot;

import static com.example.autoloot.config.AutoLootConfig.COMMON;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class StashManagerTest extends HostTest {
    private static final String SENT = "[AutoLoot] Inventory full. Drop sent to your stash. Use /pickupstash.";
    private static final String FULL = "[AutoLoot] Your item stash is full. The drop was left on the ground.";

    @Test
    void overflowMergesIntoTheStashAndNonStackablesStopAtTheLimit() {
        start();
        COMMON.itemStashLimit.set(1);
        // 2304 pumpkins are 36 stacks of 64; 120 cane stash as 64 and 56, the first sword is still
        // stashed at limit 1, and the second is refused and lies on the ground. SENT appears only
        // once.
        run("give pumpkin 2304", "kill sugar_cane 60 0", "kill sugar_cane 60 0", "kill diamond_sword 1 0", "kill diamond_sword 1 0");
        List<ItemStack> stash = stash();
        assertEquals(List.of(64, 56, 1), stash.stream().map(ItemStack::getCount).toList());
        assertEquals(Items.DIAMOND_SWORD, stash.get(2).getItem());
        assertEquals(1, messages(SENT));
        assertEquals(1, messages(FULL));
        assertEquals(1, lying());
    }

    @Test
    void pickupStashMovesWhatFits() {
        start();
        // The first pickup finds nothing; 60 cane and 60 wheat then stash as two stacks, and with
        // the inventory still full the next pickup moves nothing.
        run("/pickupstash", "give pumpkin 2304", "kill sugar_cane 60 0", "kill wheat 60 0", "/pickupstash");
        assertEquals(2, stash().size());
        host.player.getInventory().setItem(0, ItemStack.EMPTY);
        // Emptying slot 0 gives room for the 60 cane only, so the wheat stays and the partial
        // message follows.
        run("/pickupstash");
        assertEquals(List.of(Items.WHEAT), stash().stream().map(ItemStack::getItem).toList());
        host.player.getInventory().setItem(1, ItemStack.EMPTY);
        run("/pickupstash");
        assertEquals(0, stash().size());
        assertEquals(List.of("[AutoLoot] Your stash is empty.", SENT, "[AutoLoot] No inventory space for stash items.",
                "[AutoLoot] Picked up some stash items. Free more space and use /pickupstash again.",
                "[AutoLoot] Picked up all stash items."), host.player.messages);
    }

    @Test
    void remindsPlayersWithAStashEveryInterval() {
        start();
        COMMON.stashReminderIntervalSeconds.set(1);
        // At one reminder per second (20 ticks), the first 20 ticks pass with no stash and send
        // nothing, the 20 ticks after stashing send one reminder, and with an interval of 0 the 40
        // ticks send none.
        run("tick 20", "give pumpkin 2304", "kill sugar_cane 1 0", "tick 20");
        COMMON.stashReminderIntervalSeconds.set(0);
        run("tick 40");
        assertEquals(List.of(SENT, "[AutoLoot] You have 1 stash stack(s). Use /pickupstash."), host.player.messages);
    }
}
