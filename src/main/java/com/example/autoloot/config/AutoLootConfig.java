/*
 * Defines the mod's NeoForge settings as two ModConfigSpec trees, one client and one common, built
 * once in the static initializer. The typed value handles are exposed through the CLIENT and
 * COMMON holders, and other code reads current values through them. register hands both specs to
 * the mod container, and onLoad and onReload only log events whose spec is one of these two. Keys
 * are grouped by nested push and pop sections, so a key's path is its section names plus its own
 * name, for example common.items.itemStashLimit.
 */
package com.example.autoloot.config;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

public class AutoLootConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Client-side settings
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * The holder is created before its spec is built, because build takes a snapshot of whatever
     * the builder holds at that moment; building first would give a spec with no keys.
     */
    public static final ClientConfig CLIENT;

    // Common settings
    public static final ModConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON;

    static {
        // Each config type gets its own builder, since a shared builder would put client keys into
        // the common spec as well.
        final var clientBuilder = new ModConfigSpec.Builder();
        CLIENT = new ClientConfig(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();

        final var commonBuilder = new ModConfigSpec.Builder();
        COMMON = new CommonConfig(commonBuilder);
        COMMON_SPEC = commonBuilder.build();
    }

    /**
     * Registers the common spec before the client spec; both are tied to the same container.
     */
    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
        LOGGER.info("[AutoLoot] Config registered");
    }

    /**
     * Specs are compared by reference, so load events for other mods' configs pass without
     * logging, while one listener serves both of this mod's files.
     */
    public static void onLoad(final ModConfigEvent.Loading event) {
        final ModConfig config = event.getConfig();

        if (config.getSpec() == CLIENT_SPEC || config.getSpec() == COMMON_SPEC) {
            LOGGER.debug("[AutoLoot] Config loaded: {}", config.getFileName());
        }
    }

    /**
     * Uses the same reference filter as onLoad, but logs at info rather than debug, so reloads
     * show up in normal logs.
     */
    public static void onReload(final ModConfigEvent.Reloading event) {
        final ModConfig config = event.getConfig();

        if (config.getSpec() == CLIENT_SPEC || config.getSpec() == COMMON_SPEC) {
            LOGGER.info("[AutoLoot] Config reloaded: {}", config.getFileName());
        }
    }

    // Client-side configuration
    public static class ClientConfig {
        /**
         * These handles are final and set only in the constructor; callers read the live value
         * from the handle rather than caching it.
         */
        public final ModConfigSpec.BooleanValue showItemCollectMessage;
        public final ModConfigSpec.BooleanValue showExpCollectMessage;
        public final ModConfigSpec.BooleanValue enableParticleEffects;
        public final ModConfigSpec.EnumValue<MessagePosition> messagePosition;

        /**
         * Pushes a client section that the pop at the end closes, so every key below lands under
         * client. An unbalanced push or pop would nest later keys under the wrong path.
         */
        public ClientConfig(final ModConfigSpec.Builder builder) {
            builder.comment("Client configuration settings for AutoLoot")
                   .push("client");

            showItemCollectMessage = builder
                    .comment("Show message when items are collected")
                    .define("showItemCollectMessage", true);

            showExpCollectMessage = builder
                    .comment("Show message when experience is collected")
                    .define("showExpCollectMessage", true);

            enableParticleEffects = builder
                    .comment("Enable particle effects when collecting items")
                    .define("enableParticleEffects", true);

            // The value is stored by constant name with ACTION_BAR as the default, so only names
            // of MessagePosition constants are valid.
            messagePosition = builder
                    .comment("Position of collection messages on screen")
                    .defineEnum("messagePosition", MessagePosition.ACTION_BAR);

            builder.pop();
        }
    }

    // Common configuration
    public static class CommonConfig {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.IntValue cascadePlantHeight;
        public final ModConfigSpec.BooleanValue collectItems;
        public final ModConfigSpec.BooleanValue collectToBackpack;
        public final ModConfigSpec.BooleanValue collectToStash;
        public final ModConfigSpec.IntValue itemStashLimit;
        public final ModConfigSpec.IntValue stashReminderIntervalSeconds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> itemBlacklist;
        public final ModConfigSpec.BooleanValue collectMobDrops;
        public final ModConfigSpec.DoubleValue mobDropRadius;
        public final ModConfigSpec.BooleanValue collectExperience;
        public final ModConfigSpec.DoubleValue experienceMultiplier;
        public final ModConfigSpec.BooleanValue applyExperienceBonus;
        public final ModConfigSpec.BooleanValue applyMendingEnchantment;
        public final ModConfigSpec.BooleanValue respectApotheosisItems;
        public final ModConfigSpec.BooleanValue respectRelicsItems;
        public final ModConfigSpec.BooleanValue respectArtifactsItems;
        public final ModConfigSpec.BooleanValue respectMysticalAgricultureSeeds;

        /**
         * Nests four sections, general, items, experience and compatibility, inside common; each
         * push is paired with a pop before the next section opens.
         */
        public CommonConfig(final ModConfigSpec.Builder builder) {
            builder.comment("Common configuration settings for AutoLoot")
                   .push("common");

            // General settings
            builder.comment("General Settings")
                   .push("general");

            enabled = builder
                    .comment("Enable the mod")
                    .define("enabled", true);

            // Integer range is 1 to 64 with default 16, so at least one block is always allowed
            // and a file value of 0 fails validation.
            cascadePlantHeight = builder
                    .comment("Maximum vertical plant blocks to associate with one break, for sugar cane, cactus, bamboo, and kelp")
                    .defineInRange("cascadePlantHeight", 16, 1, 64);

            builder.pop();

            // Item collection settings
            builder.comment("Item Collection Settings")
                   .push("items");

            collectItems = builder
                    .comment("Enable item collection")
                    .define("collectItems", true);

            collectToBackpack = builder
                    .comment("Try to put items in backpack if inventory is full (requires Sophisticated Backpacks)")
                    .define("collectToBackpack", true);

            collectToStash = builder
                    .comment("Put auto-looted overflow into a SkyBlock-like stash instead of leaving it on the ground")
                    .define("collectToStash", true);

            // Range is 0 to 5000 with default 720; 0 is allowed by the range.
            itemStashLimit = builder
                    .comment("Maximum non-stackable item stacks stored in stash. Stackable material stacks are unlimited, like Hypixel material stash")
                    .defineInRange("itemStashLimit", 720, 0, 5000);

            // Range is 0 to 3600 seconds; the default of 60 means once a minute and the maximum
            // means once an hour.
            stashReminderIntervalSeconds = builder
                    .comment("How often to remind players that they have stash items. Set 0 to disable")
                    .defineInRange("stashReminderIntervalSeconds", 60, 0, 3600);

            // The element validator checks only that each entry is a String, so an entry not in
            // namespace:path form still passes; the default holds two entries.
            itemBlacklist = builder
                    .comment("List of items that should not be collected (format: 'namespace:path')")
                    .defineList("itemBlacklist", 
                            Arrays.asList("minecraft:dragon_egg", "minecraft:spawner"), 
                            obj -> obj instanceof String);

            collectMobDrops = builder
                    .comment("Enable collecting drops from killed mobs")
                    .define("collectMobDrops", true);

            // Double range is 0.5 to 5.0 blocks with default 1.5; integers written in the file are
            // still read through a double spec.
            mobDropRadius = builder
                    .comment("Radius around killed mob to collect items")
                    .defineInRange("mobDropRadius", 1.5D, 0.5D, 5.0D);

            builder.pop();

            // Experience collection settings
            builder.comment("Experience Collection Settings")
                   .push("experience");

            collectExperience = builder
                    .comment("Enable experience collection")
                    .define("collectExperience", true);

            // Range is 0.1 to 5.0 with default 1.0, which rules out zero and negative multipliers.
            experienceMultiplier = builder
                    .comment("Multiplier for collected experience")
                    .defineInRange("experienceMultiplier", 1.0D, 0.1D, 5.0D);

            applyExperienceBonus = builder
                    .comment("Apply bonuses from mods like Apotheosis and Artifacts to collected experience")
                    .define("applyExperienceBonus", true);

            applyMendingEnchantment = builder
                    .comment("Apply experience to repair items with Mending enchantment (similar to Inventory Mending mod)")
                    .define("applyMendingEnchantment", true);

            builder.pop();

            // Mod compatibility settings
            builder.comment("Mod Compatibility Settings")
                   .push("compatibility");

            respectApotheosisItems = builder
                    .comment("Respect Apotheosis items (don't auto-collect special items)")
                    .define("respectApotheosisItems", true);

            respectRelicsItems = builder
                    .comment("Respect Relics items (don't auto-collect relics)")
                    .define("respectRelicsItems", true);

            respectArtifactsItems = builder
                    .comment("Respect Artifacts items (don't auto-collect artifacts)")
                    .define("respectArtifactsItems", true);

            respectMysticalAgricultureSeeds = builder
                    .comment("Respect Mystical Agriculture seeds (don't auto-collect seeds)")
                    .define("respectMysticalAgricultureSeeds", true);

            builder.pop();

            // Closes the outer common section opened at the start of the constructor; without it
            // the builder would be left one level deep when build runs.
            builder.pop();
        }
    }

    // Enums for configuration values
    public enum MessagePosition {
        /**
         * Constants are saved in the file by name, so renaming one makes existing files hold a
         * value that no longer matches.
         */
        ACTION_BAR,
        CHAT,
        TITLE
    }

}
