// Stand-in for Minecraft's ItemEntity: a stack lying in the world, and who threw it, if anyone did.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;
    @Nullable
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower;
    }

    @Nullable
    public Entity getOwner() {
        return thrower;
    }

    @Override
    public String toString() {
        return stack + " at " + blockPosition();
    }
}
