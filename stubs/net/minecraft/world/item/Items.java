// Stand-in for Minecraft's Items: the items that the mod names, and a sword and sweet berries.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", 64, 0);
    public static final Item SUGAR_CANE = register("sugar_cane", 64, 0);
    public static final Item CACTUS = register("cactus", 64, 0);
    public static final Item BAMBOO = register("bamboo", 64, 0);
    public static final Item KELP = register("kelp", 64, 0);
    public static final Item DRIED_KELP = register("dried_kelp", 64, 0);
    public static final Item NETHER_WART = register("nether_wart", 64, 0);
    public static final Item WHEAT = register("wheat", 64, 0);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", 64, 0);
    public static final Item CARROT = register("carrot", 64, 0);
    public static final Item POTATO = register("potato", 64, 0);
    public static final Item POISONOUS_POTATO = register("poisonous_potato", 64, 0);
    public static final Item BEETROOT = register("beetroot", 64, 0);
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", 64, 0);
    public static final Item MELON = register("melon", 64, 0);
    public static final Item MELON_SLICE = register("melon_slice", 64, 0);
    public static final Item MELON_SEEDS = register("melon_seeds", 64, 0);
    public static final Item PUMPKIN = register("pumpkin", 64, 0);
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", 64, 0);
    public static final Item COCOA_BEANS = register("cocoa_beans", 64, 0);
    public static final Item SWEET_BERRIES = register("sweet_berries", 64, 0);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1, 1561);

    private Items() {
    }

    private static Item register(String path, int maxStackSize, int maxDamage) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), new Item(maxStackSize, maxDamage));
    }
}
