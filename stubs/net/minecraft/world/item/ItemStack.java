// Stand-in for Minecraft's ItemStack: an item, a count, damage and the effect components of its
// enchantments (for example EnchantmentEffectComponents.REPAIR_WITH_XP for Mending).
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Set<String> enchantmentEffects = new HashSet<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int newCount) {
        // An empty stack copies to a new stack of air here, not to EMPTY as in Minecraft.
        ItemStack copy = new ItemStack(getItem(), newCount);
        copy.damage = damage;
        copy.enchantmentEffects.addAll(enchantmentEffects);
        return copy;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamaged();
    }

    public boolean isDamaged() {
        return item.getMaxDamage() > 0 && damage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, item.getMaxDamage()));
    }

    /** Durability that one experience point repairs. */
    public float getXpRepairRatio() {
        return 2.0F;
    }

    public Set<String> enchantmentEffects() {
        return enchantmentEffects;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.damage == second.damage
                && first.enchantmentEffects.equals(second.enchantmentEffects);
    }

    public Tag saveOptional(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            // Minecraft keeps damage and enchantments under a components compound, while this stub
            // writes flat keys that only parseOptional below reads back.
            tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("count", count);
            tag.putInt("damage", damage);
            tag.putString("enchantments", String.join(",", enchantmentEffects));
        }
        return tag;
    }

    /** An unknown or missing id reads back as EMPTY. */
    public static ItemStack parseOptional(RegistryAccess registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        stack.damage = tag.getInt("damage");
        Arrays.stream(tag.getString("enchantments").split(",")).filter(s -> !s.isEmpty()).forEach(stack.enchantmentEffects::add);
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (damage > 0 ? " (damage " + damage + ")" : "")
                + (enchantmentEffects.isEmpty() ? "" : " " + enchantmentEffects);
    }
}
