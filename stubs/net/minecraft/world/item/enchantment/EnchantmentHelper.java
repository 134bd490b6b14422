// Stand-in for Minecraft's EnchantmentHelper: finds an inventory stack with an enchantment effect.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private static final Random RANDOM = new Random();

    private EnchantmentHelper() {
    }

    /** Picks at random among the player's stacks that carry the effect and pass the filter. */
    public static Optional<EnchantedItemInUse> getRandomItemWith(String effectComponent, Player player, Predicate<ItemStack> filter) {
        List<ItemStack> candidates = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.enchantmentEffects().contains(effectComponent) && filter.test(stack)) {
                candidates.add(stack);
            }
        }
        return candidates.isEmpty() ? Optional.empty()
                : Optional.of(new EnchantedItemInUse(candidates.get(RANDOM.nextInt(candidates.size()))));
    }

    /** No enchantment here changes the durability repaired, so the amount comes back as given. */
    public static int modifyDurabilityToRepairFromXp(ServerLevel level, ItemStack stack, int durability) {
        return durability;
    }
}
