// Stand-in for Minecraft's CropBlock: a crop that grows from age 0 to its max age.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public CropBlock(Item drop, int maxAge) {
        super(drop, IntegerProperty.create("age", 0, maxAge));
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(getAgeProperty()) >= getAgeProperty().max();
    }
}
