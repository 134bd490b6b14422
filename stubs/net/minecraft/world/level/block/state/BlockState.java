// Stand-in for Minecraft's BlockState: a block and the value of its age property, if it has one.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public record BlockState(Block block, int age) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Only the block's age property counts here, and one int holds its value; Minecraft's block
     * states hold every property their block defines.
     */
    public boolean hasProperty(IntegerProperty property) {
        return property.equals(block.getAgeProperty());
    }

    public int getValue(IntegerProperty property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return age;
    }

    public BlockState setValue(IntegerProperty property, int value) {
        if (!hasProperty(property) || value < property.min() || value > property.max()) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        return new BlockState(block, value);
    }
}
