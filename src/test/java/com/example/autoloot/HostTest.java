/*
 * Gives each test a fresh example host over a per-test temporary config directory and reads
 * results back from the host's player and level.
 */
package com.example.autoloot;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod in the example host, as NeoForge and the server do, one instance at a time. */
abstract class HostTest {
    @TempDir
    Path configDir;
    ExampleHost host;

    void start(String... loadedMods) {
        // Closing first unregisters the earlier mod from the global bus; a second start in one
        // test would otherwise leave two mods handling each event.
        stop();
        host = new ExampleHost(configDir, List.of(loadedMods));
    }

    @AfterEach
    void stop() {
        if (host != null) {
            host.close();
        }
    }

    void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    int count(Item item) {
        Inventory inventory = host.player.getInventory();
        int total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Counts are summed over every slot, so 54 cane in one slot and 10 in another give 64.
            total += inventory.getItem(slot).is(item) ? inventory.getItem(slot).getCount() : 0;
        }
        return total;
    }

    int lying() {
        // Every entity in the level counts, not only dropped items.
        return host.level.getEntities().size();
    }

    List<ItemStack> stash() {
        ListTag tags = host.player.getPersistentData().getCompound("PlayerPersisted").getCompound("autoloot_stash")
                .getList("stacks", Tag.TAG_COMPOUND);
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            stacks.add(ItemStack.parseOptional(RegistryAccess.BUILTIN, tags.getCompound(i)));
        }
        return stacks;
    }

    long messages(String text) {
        // Only lines that equal the text exactly are counted.
        return host.player.messages.stream().filter(text::equals).count();
    }
}
