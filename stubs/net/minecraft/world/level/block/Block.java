// Stand-in for Minecraft's Block: the one item it drops and its age property, if it has one.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class Block {
    private final Item drop;
    @Nullable
    private final IntegerProperty ageProperty;

    public Block(Item drop, @Nullable IntegerProperty ageProperty) {
        this.drop = drop;
        this.ageProperty = ageProperty;
    }

    /**
     * Minecraft blocks drop by loot tables, with counts and extra items, but here one fixed item.
     */
    public Item getDrop() {
        return drop;
    }

    @Nullable
    public IntegerProperty getAgeProperty() {
        return ageProperty;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, 0);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
