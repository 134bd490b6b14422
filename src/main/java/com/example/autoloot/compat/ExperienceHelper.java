/*
 * Works out how much experience to grant. The constructor adds a fixed bonus to a base of 1.0 for
 * each of three optional mods it finds loaded. calculateExperience then adds a per-slot bonus from
 * the player's inventory and scales the base amount.
 */
package com.example.autoloot.compat;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * 经验助手类，用于处理经验相关的兼容性
 */
public class ExperienceHelper {
    private static final Logger LOGGER = LogUtils.getLogger();

    // 经验倍率，默认为1.0
    private double experienceMultiplier = 1.0;

    // 构造函数，检测可用的模组
    public ExperienceHelper() {
        // 检测是否安装了Apotheosis
        ModList modList = ModList.get();
        if (modList.isLoaded("apotheosis")) {
            // The bonuses add up: with all three mods loaded the multiplier is 1.0 + 0.25 + 0.15 +
            // 0.10 = 1.5.
            experienceMultiplier += 0.25;
            LOGGER.info("[AutoLoot] Apotheosis detected, experience multiplier increased to {}", experienceMultiplier);
        }

        // 检测是否安装了Artifacts
        if (modList.isLoaded("artifacts")) {
            experienceMultiplier += 0.15;
            LOGGER.info("[AutoLoot] Artifacts detected, experience multiplier increased to {}", experienceMultiplier);
        }

        // 检测是否安装了Relics
        if (modList.isLoaded("relics")) {
            experienceMultiplier += 0.10;
            LOGGER.info("[AutoLoot] Relics detected, experience multiplier increased to {}", experienceMultiplier);
        }
    }

    /**
     * 获取当前经验倍率
     *
     * @return 经验倍率
     */
    public double getExperienceMultiplier() {
        return experienceMultiplier;
    }

    /**
     * 计算实际获得的经验值
     *
     * @param player 玩家
     * @param baseExperience 基础经验值
     * @return 应用倍率后的经验值
     */
    public int calculateExperience(Player player, int baseExperience) {
        // Starts each call from the stored multiplier, so inventory bonuses never build up across
        // calls.
        double multiplier = experienceMultiplier;

        // 根据玩家背包中的经验类物品调整倍率
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                // Matching is a substring test on the lowercased string form of the item. Each
                // matching non-empty slot adds 0.05 whatever its count, so a stack of 64 counts
                // the same as a single item.
                String itemId = stack.getItem().toString().toLowerCase();
                // 检查物品是否为经验类物品
                if (itemId.contains("experience") || itemId.contains("xp_boost")) {
                    // 每个经验物品额外增加5%倍率
                    multiplier += 0.05;
                }
            }
        }

        // The result is truncated, then floored at 1. A base of 3 at 1.25 gives 3.75, which
        // becomes 3, while a base of 0 or below still yields 1.
        return Math.max(1, (int) (baseExperience * multiplier));
    }
}
