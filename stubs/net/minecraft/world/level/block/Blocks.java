// Stand-in for Minecraft's Blocks: the blocks that the mod names, and the sweet berry bush. Each
// drops one item.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Items.AIR, null));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Items.SUGAR_CANE, null));
    public static final Block CACTUS = register("cactus", new Block(Items.CACTUS, null));
    public static final Block BAMBOO = register("bamboo", new Block(Items.BAMBOO, null));
    public static final Block KELP = register("kelp", new Block(Items.KELP, null));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(Items.KELP, null));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(Items.NETHER_WART));
    public static final Block WHEAT = register("wheat", new CropBlock(Items.WHEAT, 7));
    public static final Block CARROTS = register("carrots", new CropBlock(Items.CARROT, 7));
    public static final Block POTATOES = register("potatoes", new CropBlock(Items.POTATO, 7));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(Items.BEETROOT, 3));
    /**
     * The melon block is given the melon slice as its drop item, as in Minecraft; there a broken
     * melon drops three to seven slices, which this stub's single drop item does not reflect.
     */
    public static final Block MELON = register("melon", new Block(Items.MELON_SLICE, null));
    public static final Block PUMPKIN = register("pumpkin", new Block(Items.PUMPKIN, null));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Items.COCOA_BEANS));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(Items.SWEET_BERRIES));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), block);
    }
}
