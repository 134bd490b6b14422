/*
 * Drives AutoLoot through the example host, one scenario per test, and checks the player's
 * inventory, experience, chat lines, config files and the entities left in the level. Each test
 * first calls start, optionally naming mods to report as loaded. It then either types host lines
 * through run or posts NeoForge drop events straight onto the global bus and reads what the
 * handlers left in the event. Settings are changed on the live COMMON config between steps, so
 * later lines see the new values.
 */
package com.example.autoloot;

import static com.example.autoloot.config.AutoLootConfig.COMMON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.junit.jupiter.api.Test;

class AutoLootModTest extends HostTest {
    @Test
    void loadWritesBothConfigFilesAndSetupDetectsLoadedMods() throws IOException {
        start("apotheosis");
        assertTrue(Files.readString(configDir.resolve("autoloot-common.toml")).contains("itemStashLimit = 720"));
        assertTrue(Files.readString(configDir.resolve("autoloot-client.toml")).contains("messagePosition = \"ACTION_BAR\""));
        // The kill drops 4 experience but the total is expected to be 5 with apotheosis reported
        // loaded; without compat mods the other tests get exactly the dropped amount.
        run("kill minecraft:bone 1 4");
        assertEquals(5, host.player.totalExperience);
    }

    @Test
    void configValuesOutOfRangeOrOfTheWrongTypeAreReset() throws IOException {
        Path file = configDir.resolve("autoloot-common.toml");
        Files.createDirectories(configDir);
        // The file is written before start so the first load reads it: a string where a boolean
        // belongs, a height of 99 outside its range and a valid limit of 3.
        Files.writeString(file, "[common.general]\nenabled = \"yes\"\ncascadePlantHeight = 99\n[common.items]\nitemStashLimit = 3\n");
        start();
        // Only the bad entries fall back to defaults, true and 16, while the valid 3 survives; the
        // later edit takes effect only after the reload line makes the container re-read its
        // configs.
        assertTrue(COMMON.enabled.get());
        assertEquals(16, COMMON.cascadePlantHeight.get());
        assertEquals(3, COMMON.itemStashLimit.get());
        Files.writeString(file, Files.readString(file).replace("itemStashLimit = 3", "itemStashLimit = 5"));
        run("reload");
        assertEquals(5, COMMON.itemStashLimit.get());
    }

    @Test
    void autolootCommandShowsAndSwitchesCollecting() throws IOException {
        start();
        run("/autoloot status");
        assertEquals(1, messages("[AutoLoot] enabled=true, collectItems=true, collectToBackpack=true, collectToStash=true,"
                + " collectExperience=true, mending=true"));
        // Switching off is written back to the common file, and the broken pumpkin stays as the
        // one lying entity.
        run("/autoloot off", "set pumpkin 0 64 1", "break 0 64 1");
        assertTrue(Files.readString(configDir.resolve("autoloot-common.toml")).contains("enabled = false"));
        assertEquals(1, lying());
        run("/autoloot on", "set pumpkin 0 64 2", "break 0 64 2");
        assertEquals(1, count(Items.PUMPKIN));
        assertEquals(2, messages("[AutoLoot] Disabled") + messages("[AutoLoot] Enabled"));
        // op 0 lowers Steve from level 4, so the dispatcher refuses /autoloot off and enabled
        // stays true, while /autoloot status still runs and prints a second status line.
        run("op 0", "/autoloot off", "/autoloot status");
        assertTrue(COMMON.enabled.get());
        assertEquals(2, messages("[AutoLoot] enabled=true, collectItems=true, collectToBackpack=true, collectToStash=true,"
                + " collectExperience=true, mending=true"));
    }

    @Test
    void blockDropsAndExperienceGoToTheBreaker() {
        start();
        // The breaker gets the event's 3 experience times 2.0, so 6, and the event keeps no drops
        // and 0 experience, leaving nothing for the caller to spawn; one take-item packet with
        // count 1 shows the pickup.
        COMMON.experienceMultiplier.set(2.0D);
        ItemEntity drop = new ItemEntity(host.level, 0.5D, 64.5D, 1.5D, new ItemStack(Items.PUMPKIN, 1));
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(host.level, new BlockPos(0, 64, 1),
                Blocks.PUMPKIN.defaultBlockState(), new ArrayList<>(List.of(drop)), host.player, 3));
        assertTrue(event.getDrops().isEmpty());
        assertEquals(0, event.getDroppedExperience());
        assertEquals(1, count(Items.PUMPKIN));
        assertEquals(6, host.player.totalExperience);
        assertEquals(List.of(new ClientboundTakeItemEntityPacket(drop.getId(), host.player.getId(), 1)),
                host.level.getChunkSource().sentPackets);
    }

    @Test
    void dropsWithNoBreakerNearNoTrackedBreakStay() {
        start();
        // A null breaker with no tracked break nearby leaves the drop and the 3 experience in the
        // event untouched.
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(host.level, new BlockPos(0, 64, 1),
                Blocks.PUMPKIN.defaultBlockState(), new ArrayList<>(List.of(new ItemEntity(host.level, 0.5D, 64.5D, 1.5D,
                new ItemStack(Items.PUMPKIN, 1)))), null, 3));
        assertEquals(1, event.getDrops().size());
        assertEquals(3, event.getDroppedExperience());
    }

    @Test
    void breakingTheBottomOfAPlantCollectsTheBlocksAboveIt() {
        start();
        // The host breaks the cane above with a null breaker, and those drops are still expected
        // to be collected; kelp_plant and the kelp top all drop kelp, so 3 kelp follow the same
        // way.
        run("set sugar_cane 0 64 1", "set sugar_cane 0 65 1", "set sugar_cane 0 66 1", "break 0 64 1");
        run("set kelp_plant 5 60 5", "set kelp_plant 5 61 5", "set kelp 5 62 5", "break 5 60 5");
        assertEquals(3, count(Items.SUGAR_CANE));
        assertEquals(3, count(Items.KELP));
        assertEquals(0, lying());
    }

    @Test
    void cascadeStopsAtCascadePlantHeight() {
        start();
        COMMON.cascadePlantHeight.set(1);
        run("set cactus 0 64 1", "set cactus 0 65 1", "set cactus 0 66 1", "set cactus 0 67 1", "break 0 64 1");
        // One block past the tracked ones still counts as near.
        assertEquals(3, count(Items.CACTUS));
        assertEquals(1, lying());
    }

    @Test
    void rightClickingAMatureCropCollectsItemsThatAppearNearIt() {
        start();
        // Carrots at age 6 are below their mature age 7, so the use starts no tracking and the
        // dropped carrot stays, while both drops by the age 7 wheat are collected.
        run("set carrots 8 64 8 6", "use 8 64 8", "drop carrot 1 8 64 8");
        run("set wheat 3 64 0 7", "use 3 64 0", "drop wheat 2 3 64 0");
        assertEquals(0, count(Items.CARROT));
        assertEquals(2, count(Items.WHEAT));
    }

    @Test
    void afterAHarvestOnlyTheHarvestersOwnDropsAreCollected() {
        start();
        ServerPlayer alex = new ServerPlayer(host.level, "Alex", 4.5D, 64D, 2.5D);
        host.server.getPlayerList().getPlayers().add(alex);
        // By Alex's crop, then within four blocks of Steve's, but nearer to Alex.
        run("set wheat 1 64 0 7", "set wheat 5 64 2 7", "use 1 64 0", "drop wheat 1 5 64 2", "drop wheat 1 2 64 3",
                "drop wheat 1 1 64 0");
        // Of the three drops only the one on Steve's own crop is collected, even though the second
        // lies within four blocks of it.
        assertEquals(1, count(Items.WHEAT));
        assertEquals(2, lying());
        // A stack Steve throws himself stays on the ground although his harvest is still tracked.
        run("give bread 3", "toss 1");
        assertEquals(3, lying());
        // The wheat and sword falling on death are expected to stay, so 5 entities lie and no
        // wheat remains.
        run("give diamond_sword 1", "die");
        assertEquals(0, count(Items.WHEAT));
        assertEquals(5, lying());
    }

    @Test
    void eachCropKindIsHarvestableFromItsAge() {
        start();
        // Each case is block id, mature age, younger age and dropped item; the younger try runs
        // first, and 40 ticks end its tracking before the mature try.
        String[][] cases = {{"beetroots", "3", "2", "beetroot"}, {"nether_wart", "3", "2", "nether_wart"},
                {"cocoa", "2", "1", "cocoa_beans"}, {"sweet_berry_bush", "2", "1", "sweet_berries"}};
        for (String[] crop : cases) {
            run("set " + crop[0] + " 9 64 9 " + crop[2], "use 9 64 9", "drop " + crop[3] + " 1 9 64 9", "tick 40",
                    "set " + crop[0] + " 9 64 9 " + crop[1], "use 9 64 9", "drop " + crop[3] + " 1 9 64 9", "tick 40");
        }
        // The four younger tries leave one item each, and the product is 1 only if every crop gave
        // exactly one item: a 0 makes it 0 and a 2 makes it at least 2.
        assertEquals(4, lying());
        assertEquals(1, count(Items.BEETROOT) * count(Items.NETHER_WART) * count(Items.COCOA_BEANS) * count(Items.SWEET_BERRIES));
    }

    @Test
    void trackingEndsFortyTicksAfterAHarvestOrWhenThePlayerIsGone() {
        start();
        // A drop 39 ticks after the use is collected; one more tick reaches 40, so the next drop
        // stays.
        run("set wheat 8 64 8 7", "use 8 64 8", "tick 39", "drop wheat 1 8 64 8", "tick", "drop wheat 1 8 64 8");
        assertEquals(1, count(Items.WHEAT));
        assertEquals(1, lying());
        run("use 8 64 8");
        // After a fresh use, discarding Steve ends tracking, so this drop stays too and lying
        // reaches 2.
        host.player.discard();
        run("tick", "drop wheat 1 8 64 8");
        assertEquals(2, lying());
    }

    @Test
    void killDropsAndExperienceGoToTheKillerWithModBonuses() {
        start("artifacts");
        run("give minecraft:experience_bottle 1", "kill wheat_seeds 2 0");
        // With artifacts loaded and an experience bottle carried, a 10 point drop is expected to
        // be canceled and to give 12; with the bonus off a 10 point kill adds exactly 10.
        LivingExperienceDropEvent orbs = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(host.player, 10));
        assertTrue(orbs.isCanceled());
        assertEquals(2, count(Items.WHEAT_SEEDS));
        assertEquals(12, host.player.totalExperience);
        COMMON.applyExperienceBonus.set(false);
        run("kill minecraft:bone 1 10");
        assertEquals(22, host.player.totalExperience);
    }

    @Test
    void mobDropsStayWhenCollectMobDropsIsOffOrNoPlayerKilled() {
        start();
        // This event has no killer, and its drops never reach the level because only the host's
        // kill adds what an event leaves; it shows only that nothing is collected.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(new DamageSource(null),
                new ArrayList<>(List.of(new ItemEntity(host.level, 1.5D, 64D, 0.5D, new ItemStack(Items.WHEAT_SEEDS, 1))))));
        COMMON.collectMobDrops.set(false);
        run("kill wheat_seeds 1 0");
        assertEquals(0, count(Items.WHEAT_SEEDS));
        assertEquals(1, lying());
    }

    @Test
    void experienceRepairsADamagedMendingItemBeforeThePlayerGetsTheRest() {
        start();
        // The 4 points repair the sword from 10 damage to 2 and none reach the player; the next 10
        // spend 1 on the last 2 damage and give 9.
        run("give diamond_sword 1 10 mending", "kill wheat_seeds 1 4");
        ItemStack sword = host.player.getInventory().getItem(0);
        assertEquals(2, sword.getDamageValue());
        assertEquals(0, host.player.totalExperience);
        run("kill wheat_seeds 1 10");
        assertEquals(0, sword.getDamageValue());
        assertEquals(9, host.player.totalExperience);
        // With mending off the sword stays at 10 damage and all 4 points go to the player: 9 + 4 =
        // 13.
        COMMON.applyMendingEnchantment.set(false);
        sword.setDamageValue(10);
        run("kill wheat_seeds 1 4");
        assertEquals(10, sword.getDamageValue());
        assertEquals(13, host.player.totalExperience);
    }

    @Test
    void blacklistedItemsAndItemsOfLoadedCompatModsStayOnTheGround() {
        String[] kills = {"kill apotheosis:gem 1 0", "kill relics:relic 1 0", "kill artifacts:charm 1 0",
                "kill mysticalagriculture:inferium_seeds 1 0", "kill mysticalagriculture:inferium_essence 1 0"};
        start();
        // Without compat mods only the spawner drop stays and the five mod items are collected.
        run("kill minecraft:spawner 1 0");
        run(kills);
        assertEquals(1, lying());
        // start closes the first host and builds a new level, so lying counts from zero; with the
        // four mods loaded, four of the five items are expected to stay.
        start("apotheosis", "relics", "artifacts", "mysticalagriculture");
        run(kills);
        assertEquals(4, lying());
    }
}
