// Stand-in for Minecraft's EnchantedItemInUse: the enchanted stack that was picked.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public record EnchantedItemInUse(ItemStack itemStack) {
}
