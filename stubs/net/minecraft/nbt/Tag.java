// Stand-in for Minecraft's NBT Tag: the common type of compound, list and value tags.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;
}
