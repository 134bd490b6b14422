// Stand-in for Minecraft's NetherWartBlock: a nether wart, age 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public NetherWartBlock(Item drop) {
        super(drop, AGE);
    }
}
