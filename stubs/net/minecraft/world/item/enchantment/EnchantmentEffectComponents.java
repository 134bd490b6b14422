// Stand-in for Minecraft's EnchantmentEffectComponents: the effect that Mending carries.
package net.minecraft.world.item.enchantment;

public final class EnchantmentEffectComponents {
    public static final String REPAIR_WITH_XP = "minecraft:repair_with_xp";

    private EnchantmentEffectComponents() {
    }
}
