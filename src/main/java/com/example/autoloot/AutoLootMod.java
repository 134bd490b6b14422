/*
 * Sends block, crop and mob drops, and the experience that comes with them, straight to the player
 * who caused them instead of leaving them on the ground. Block breaks and right-click harvests are
 * stored as short-lived tracked entries (player, positions, expiry tick). Drop events and newly
 * spawned unowned item entities are matched to those entries by distance and a nearest-player
 * check. Matched stacks go to the player's inventory first, then the backpack helper, then the
 * stash. Experience is scaled, spent on mending items, and the rest is given to the player. Each
 * server tick removes expired entries and may send stash reminders.
 */
package com.example.autoloot;

import com.example.autoloot.compat.ExperienceHelper;
import com.example.autoloot.compat.PickUpNotifierHelper;
import com.example.autoloot.compat.SophisticatedBackpackHelper;
import com.example.autoloot.config.AutoLootConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantedItemInUse;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/** Owner-based AutoLoot for Minecraft 1.21.1 NeoForge. */
@Mod(AutoLootMod.MODID)
public class AutoLootMod {
    public static final String MODID = "autoloot";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Tracked entries live 40 ticks (2 seconds at 20 ticks per second) after their event, which is
     * the window for attributing drops that spawn later.
     */
    private static final int BLOCK_FALLBACK_TICKS = 40;
    /**
     * With the vertical radius below, the right-click scan covers a 25 x 9 x 25 box, which is 5625
     * block states per harvest click.
     */
    private static final int RIGHT_CLICK_HARVEST_RADIUS = 12;
    private static final int RIGHT_CLICK_HARVEST_VERTICAL_RADIUS = 4;

    /**
     * Filled once by checkCompatibleMods during common setup. Until then isModLoaded sees an empty
     * map and every compat check reads false.
     */
    private final Map<String, Boolean> compatibleMods = new HashMap<>();
    /**
     * Appended to by onBlockBreak and onRightClickBlock and pruned each server tick.
     * findRecentBreak scans it in insertion order, so the oldest matching entry wins.
     */
    private final List<TrackedBreak> recentBreaks = new ArrayList<>();
    /**
     * Read only by findRecentHarvest, a second, looser match for item entities that no tracked
     * break claimed.
     */
    private final List<TrackedHarvest> recentHarvests = new ArrayList<>();

    /**
     * The three helpers stay null until setup runs, so every use checks for null first.
     */
    private ExperienceHelper experienceHelper;
    private SophisticatedBackpackHelper backpackHelper;
    private PickUpNotifierHelper pickUpNotifierHelper;

    public AutoLootMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::setup);
        modEventBus.addListener(AutoLootConfig::onLoad);
        modEventBus.addListener(AutoLootConfig::onReload);
        NeoForge.EVENT_BUS.register(this);
        AutoLootConfig.register(modContainer);
        LOGGER.info("[AutoLoot] Loaded owner-based SkyBlock-style autoloot for Minecraft 1.21.1");
    }

    /**
     * Order matters: the compat map must be filled before it is logged, and insertStack reads the
     * helpers only after initHelpers has created them.
     */
    private void setup(FMLCommonSetupEvent event) {
        checkCompatibleMods();
        initHelpers();
        logCompatibleMods();
    }

    /**
     * /pickupstash and /autoloot status are open to any player. on/off require permission level 2.
     * getPlayerOrException makes each command fail for non-player sources such as the console.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("pickupstash")
                .executes(context -> StashManager.pickup(context.getSource().getPlayerOrException())));

        event.getDispatcher().register(Commands.literal("autoloot")
                .then(Commands.literal("status")
                        .executes(context -> showStatus(context.getSource().getPlayerOrException())))
                .then(Commands.literal("on")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> setEnabled(context.getSource().getPlayerOrException(), true)))
                .then(Commands.literal("off")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> setEnabled(context.getSource().getPlayerOrException(), false))));
    }

    private int showStatus(ServerPlayer player) {
        player.sendSystemMessage(Component.literal(
                "[AutoLoot] enabled=" + AutoLootConfig.COMMON.enabled.get()
                        + ", collectItems=" + AutoLootConfig.COMMON.collectItems.get()
                        + ", collectToBackpack=" + AutoLootConfig.COMMON.collectToBackpack.get()
                        + ", collectToStash=" + AutoLootConfig.COMMON.collectToStash.get()
                        + ", collectExperience=" + AutoLootConfig.COMMON.collectExperience.get()
                        + ", mending=" + AutoLootConfig.COMMON.applyMendingEnchantment.get()));
        return 1;
    }

    /**
     * Changes the shared config value and saves it, so the switch is server-wide and persists; it
     * is not per player.
     */
    private int setEnabled(ServerPlayer player, boolean enabled) {
        AutoLootConfig.COMMON.enabled.set(enabled);
        AutoLootConfig.COMMON.enabled.save();
        player.sendSystemMessage(Component.literal("[AutoLoot] " + (enabled ? "Enabled" : "Disabled")));
        return 1;
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int currentTick = server.getTickCount();
        // An entry is removed on the tick its expiry is reached, or once its player is no longer
        // alive. Example: a break at tick 1000 gets expireTick 1040 and is removed on tick 1040.
        recentBreaks.removeIf(trackedBreak -> trackedBreak.expireTick() <= currentTick
                || !trackedBreak.player().isAlive());
        recentHarvests.removeIf(trackedHarvest -> trackedHarvest.expireTick() <= currentTick
                || !trackedHarvest.player().isAlive());

        // Seconds are converted to ticks. Example: 300 seconds gives 6000, so every player is
        // reminded whenever the tick count is a multiple of 6000. A zero or negative setting turns
        // reminders off.
        int reminderInterval = AutoLootConfig.COMMON.stashReminderIntervalSeconds.get() * 20;
        if (reminderInterval > 0 && currentTick % reminderInterval == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                StashManager.remind(player);
            }
        }
    }

    /**
     * Records the break before any drops appear, so drops that arrive without a breaker, or as
     * loose item entities, can still be traced to this player.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!AutoLootConfig.COMMON.enabled.get() || !AutoLootConfig.COMMON.collectItems.get()) {
            return;
        }

        Level level = (Level) event.getLevel();
        if (level.isClientSide() || level.getServer() == null || event.getPlayer() == null) {
            return;
        }

        // Column plants get the blocks above them tracked as well, because those blocks also break
        // and drop at other positions. Every other block tracks only its own position.
        Set<BlockPos> affectedPositions = isCascadePlantBlock(event.getState())
                ? findAffectedPlantPositions(level, event.getPos(), event.getState())
                : Set.of(event.getPos().immutable());
        int expireTick = level.getServer().getTickCount() + BLOCK_FALLBACK_TICKS;
        recentBreaks.add(new TrackedBreak(level, event.getPlayer(), affectedPositions, expireTick));
    }

    /**
     * HIGHEST priority makes this run before normal-priority handlers, so the block state read
     * here is still the ripe one even if a later handler harvests and replants it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!AutoLootConfig.COMMON.enabled.get() || !AutoLootConfig.COMMON.collectItems.get()) {
            return;
        }

        Level level = event.getLevel();
        if (level.isClientSide() || level.getServer() == null) {
            return;
        }

        BlockState clickedState = level.getBlockState(event.getPos());
        if (!isRightClickHarvestable(clickedState)) {
            return;
        }

        // Every ripe crop in the scan box is recorded as a break, so drops from any of them within
        // the window go to this player. A separate harvest entry adds the looser distance match.
        Set<BlockPos> affectedPositions = findNearbyHarvestableCropPositions(level, event.getPos());
        int expireTick = level.getServer().getTickCount() + BLOCK_FALLBACK_TICKS;
        recentBreaks.add(new TrackedBreak(level, event.getEntity(), affectedPositions, expireTick));
        recentHarvests.add(new TrackedHarvest(level, event.getEntity(), event.getPos().immutable(),
                findHarvestDropPositions(event), expireTick));
    }

    /**
     * Works out the owner from the breaker, or else from a tracked break. Fully collected items
     * leave the drop list. Partly collected items stay, with their count already lowered by
     * collectItem. Experience is handled even when item collection is off.
     */
    @SubscribeEvent
    public void onBlockDrops(BlockDropsEvent event) {
        if (!AutoLootConfig.COMMON.enabled.get()) {
            return;
        }

        Player player = resolveBlockDropOwner(event);
        if (player == null) {
            return;
        }

        if (AutoLootConfig.COMMON.collectItems.get()) {
            List<ItemEntity> remainingDrops = new ArrayList<>();
            for (ItemEntity itemEntity : event.getDrops()) {
                if (!collectItem(player, itemEntity)) {
                    remainingDrops.add(itemEntity);
                }
            }
            // Clearing and re-adding avoids removing from the collection while looping over it.
            event.getDrops().clear();
            event.getDrops().addAll(remainingDrops);
        }

        if (AutoLootConfig.COMMON.collectExperience.get() && event.getDroppedExperience() > 0) {
            giveCollectedExperience(player, event.getDroppedExperience());
            event.setDroppedExperience(0);
        }
    }

    /**
     * Mob drops are taken only when the damage source's causing entity is a player. Partly
     * collected stacks stay in the list with their reduced count.
     */
    @SubscribeEvent
    public void onMobDrops(LivingDropsEvent event) {
        if (!AutoLootConfig.COMMON.enabled.get()
                || !AutoLootConfig.COMMON.collectItems.get()
                || !AutoLootConfig.COMMON.collectMobDrops.get()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }

        Collection<ItemEntity> drops = event.getDrops();
        if (drops.isEmpty()) {
            return;
        }

        List<ItemEntity> remainingDrops = new ArrayList<>();
        for (ItemEntity itemEntity : drops) {
            if (!collectItem(player, itemEntity)) {
                remainingDrops.add(itemEntity);
            }
        }
        drops.clear();
        drops.addAll(remainingDrops);
    }

    /**
     * Cancelling after giving the experience stops the orbs from also spawning.
     */
    @SubscribeEvent
    public void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (!AutoLootConfig.COMMON.enabled.get() || !AutoLootConfig.COMMON.collectExperience.get()) {
            return;
        }

        Player player = event.getAttackingPlayer();
        int experienceAmount = event.getDroppedExperience();
        if (player == null || experienceAmount <= 0) {
            return;
        }

        giveCollectedExperience(player, experienceAmount);
        event.setCanceled(true);
    }

    /**
     * Catches item entities spawned outside the drop events. Tracked breaks are checked before
     * tracked harvests. Items that already have an owner are left alone.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
                || !AutoLootConfig.COMMON.enabled.get()
                || !AutoLootConfig.COMMON.collectItems.get()) {
            return;
        }

        if (!(event.getEntity() instanceof ItemEntity itemEntity) || itemEntity.getOwner() != null) {
            return;
        }

        TrackedBreak trackedBreak = findRecentBreak(event.getLevel(), itemEntity.blockPosition());
        // On full collection the entity is discarded and its joining cancelled. On partial
        // collection it joins the world carrying only the uncollected count.
        if (trackedBreak != null && collectItem(trackedBreak.player(), itemEntity)) {
            itemEntity.discard();
            event.setCanceled(true);
            return;
        }

        TrackedHarvest trackedHarvest = findRecentHarvest(event.getLevel(), itemEntity);
        if (trackedHarvest != null && collectItem(trackedHarvest.player(), itemEntity)) {
            itemEntity.discard();
            event.setCanceled(true);
        }
    }

    /**
     * Without a player breaker (for example a plant block that breaks because its support was
     * removed), the owner comes from a tracked break near the drop position, or null when none
     * matches.
     */
    @Nullable
    private Player resolveBlockDropOwner(BlockDropsEvent event) {
        if (event.getBreaker() instanceof Player player) {
            return player;
        }

        TrackedBreak trackedBreak = findRecentBreak(event.getLevel(), event.getPos());
        return trackedBreak == null ? null : trackedBreak.player();
    }

    /** Returns true only when the whole stack went to the player, backpack, or stash. */
    private boolean collectItem(Player player, ItemEntity itemEntity) {
        // stack is the entity's own stack. insertStack works on a copy, and only the final count
        // is written back here. Example: 64 cobblestone, inventory takes 40, no backpack, stash
        // off: 40 is reported, the entity keeps 24, and the method returns false.
        ItemStack stack = itemEntity.getItem();
        CollectionResult result = insertStack(player, stack);
        int collectedCount = result.notifiedCount();

        if (collectedCount > 0) {
            // The notification fires even when part of the stack remains on the ground.
            sendPickupNotification(player, itemEntity, stack, collectedCount);
        }

        if (result.remaining().isEmpty()) {
            return true;
        }

        // For a skipped item, remaining is the same stack, so the count does not change.
        stack.setCount(result.remaining().getCount());
        return false;
    }

    /**
     * Tries the inventory, then the backpack, then the stash, each taking what the previous step
     * left. notifiedCount counts only items that went to the inventory or backpack.
     */
    private CollectionResult insertStack(Player player, ItemStack stack) {
        // Empty, blacklisted or compat-protected stacks come back unchanged with a count of zero,
        // so they stay on the ground.
        if (stack.isEmpty() || shouldSkipItem(stack)) {
            return new CollectionResult(stack, 0);
        }

        ItemStack remaining = stack.copy();
        int notifiedCount = 0;

        int beforeCount = remaining.getCount();
        // Inventory.add returns true only when it absorbed the whole stack. On a partial fit it
        // shrinks remaining, which the next line measures.
        if (player.getInventory().add(remaining)) {
            return new CollectionResult(ItemStack.EMPTY, beforeCount);
        }
        notifiedCount += beforeCount - remaining.getCount();

        if (AutoLootConfig.COMMON.collectToBackpack.get()
                && backpackHelper != null
                && backpackHelper.isInitialized()) {
            beforeCount = remaining.getCount();
            remaining = backpackHelper.addItemToBackpack(player, remaining);
            notifiedCount += beforeCount - remaining.getCount();
        }

        // The stash is offered only what is left. When it accepts, the result is empty, but
        // stashed items are not added to notifiedCount, so they produce no pickup animation.
        if (!remaining.isEmpty()
                && AutoLootConfig.COMMON.collectToStash.get()
                && player instanceof ServerPlayer serverPlayer
                && StashManager.add(serverPlayer, remaining, AutoLootConfig.COMMON.itemStashLimit.get())) {
            return new CollectionResult(ItemStack.EMPTY, notifiedCount);
        }

        return new CollectionResult(remaining, notifiedCount);
    }

    /**
     * Sends the vanilla item-pickup animation packet through the item entity's chunk tracking.
     * Nothing is sent for a zero amount or off a server level.
     */
    private void sendPickupPacket(Player player, ItemEntity itemEntity, int amount) {
        if (amount <= 0 || !(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.getChunkSource().broadcastAndSend(itemEntity,
                new ClientboundTakeItemEntityPacket(itemEntity.getId(), player.getId(), amount));
    }

    /**
     * The notifier helper is used first. The vanilla packet is the fallback when the player is not
     * a server player, the helper is absent, or the helper returns false.
     */
    private void sendPickupNotification(Player player, ItemEntity itemEntity, ItemStack stack, int amount) {
        if (player instanceof ServerPlayer serverPlayer
                && pickUpNotifierHelper != null
                && pickUpNotifierHelper.sendPickup(serverPlayer, stack, amount)) {
            return;
        }

        sendPickupPacket(player, itemEntity, amount);
    }

    private void giveCollectedExperience(Player player, int amount) {
        // The cast truncates. Example: 10 experience with multiplier 1.5 gives 15, while 3 with
        // multiplier 0.25 gives 0, and nothing is given.
        int finalExperience = (int) (amount * AutoLootConfig.COMMON.experienceMultiplier.get());
        if (AutoLootConfig.COMMON.applyExperienceBonus.get() && experienceHelper != null) {
            finalExperience = experienceHelper.calculateExperience(player, finalExperience);
        }

        if (finalExperience > 0) {
            int remainingExperience = finalExperience;
            if (AutoLootConfig.COMMON.applyMendingEnchantment.get()
                    && player instanceof ServerPlayer serverPlayer) {
                // Mending takes its share first, and only the experience it leaves reaches the
                // player.
                remainingExperience = repairPlayerItems(serverPlayer, finalExperience);
            }

            if (remainingExperience > 0) {
                player.giveExperiencePoints(remainingExperience);
            }
        }
    }

    /**
     * Picks a random damaged item carrying the repair-with-experience effect and converts
     * experience into durability by its repair ratio. It then recurses with the unspent part until
     * the experience runs out or no damaged item is left. The return value is the experience still
     * to give.
     */
    private int repairPlayerItems(ServerPlayer player, int experienceAmount) {
        Optional<EnchantedItemInUse> itemToRepair = EnchantmentHelper.getRandomItemWith(
                EnchantmentEffectComponents.REPAIR_WITH_XP, player, ItemStack::isDamaged);
        if (itemToRepair.isEmpty()) {
            return experienceAmount;
        }

        ItemStack stack = itemToRepair.get().itemStack();
        int repairAmount = EnchantmentHelper.modifyDurabilityToRepairFromXp(
                player.serverLevel(), stack, (int) (experienceAmount * stack.getXpRepairRatio()));
        // Clamped so an item is never repaired past full durability.
        int repairedDamage = Math.min(repairAmount, stack.getDamageValue());
        stack.setDamageValue(stack.getDamageValue() - repairedDamage);
        // A zero repair result ends the loop with nothing left over.
        if (repairedDamage <= 0) {
            return 0;
        }

        // Unused experience is refunded in proportion. Example: 10 experience, ratio 2.0, 20
        // durability, item damaged by 8: 8 is repaired and 10 - 8*10/20 = 6 experience recurses.
        // repairedDamage > 0 here implies repairAmount > 0, so the division is defined.
        int remainingExperience = experienceAmount - repairedDamage * experienceAmount / repairAmount;
        return remainingExperience > 0 ? repairPlayerItems(player, remainingExperience) : 0;
    }

    /**
     * The blacklist needs exact full ids in namespace:path form. After that, the compat rules may
     * protect a whole mod namespace.
     */
    private boolean shouldSkipItem(ItemStack stack) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String itemIdString = itemId.toString();
        String namespace = itemId.getNamespace();
        String path = itemId.getPath();

        List<? extends String> blacklist = AutoLootConfig.COMMON.itemBlacklist.get();
        if (blacklist.contains(itemIdString)) {
            return true;
        }

        return shouldRespectCompatItem(namespace, path);
    }

    /**
     * Each rule needs its config flag, the mod detected at setup, and a matching namespace. The
     * Mystical Agriculture rule also needs "seed" in the path, so a path like iron_seeds is
     * skipped.
     */
    private boolean shouldRespectCompatItem(String namespace, String path) {
        if (AutoLootConfig.COMMON.respectApotheosisItems.get()
                && isModLoaded("apotheosis")
                && namespace.equals("apotheosis")) {
            return true;
        }

        if (AutoLootConfig.COMMON.respectRelicsItems.get()
                && isModLoaded("relics")
                && namespace.equals("relics")) {
            return true;
        }

        if (AutoLootConfig.COMMON.respectArtifactsItems.get()
                && isModLoaded("artifacts")
                && namespace.equals("artifacts")) {
            return true;
        }

        return AutoLootConfig.COMMON.respectMysticalAgricultureSeeds.get()
                && isModLoaded("mysticalagriculture")
                && namespace.equals("mysticalagriculture")
                && path.contains("seed");
    }

    /**
     * Sugar cane, cactus and bamboo extend only through blocks identical to the broken one. Kelp
     * accepts both of its block forms. Other cascade blocks return only the origin.
     */
    private Set<BlockPos> findAffectedPlantPositions(Level level, BlockPos origin, BlockState originState) {
        Set<BlockPos> positions = new HashSet<>();
        positions.add(origin.immutable());

        if (originState.is(Blocks.SUGAR_CANE) || originState.is(Blocks.CACTUS) || originState.is(Blocks.BAMBOO)) {
            addVerticalPlantPositions(level, origin, positions, state -> state.is(originState.getBlock()));
        } else if (originState.is(Blocks.KELP) || originState.is(Blocks.KELP_PLANT)) {
            addVerticalPlantPositions(level, origin, positions,
                    state -> state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT));
        }

        return positions;
    }

    /**
     * Scans the whole box around the clicked block. The origin is always included, even when its
     * own state did not match.
     */
    private Set<BlockPos> findNearbyHarvestableCropPositions(Level level, BlockPos origin) {
        Set<BlockPos> positions = new HashSet<>();
        for (int x = -RIGHT_CLICK_HARVEST_RADIUS; x <= RIGHT_CLICK_HARVEST_RADIUS; x++) {
            for (int y = -RIGHT_CLICK_HARVEST_VERTICAL_RADIUS; y <= RIGHT_CLICK_HARVEST_VERTICAL_RADIUS; y++) {
                for (int z = -RIGHT_CLICK_HARVEST_RADIUS; z <= RIGHT_CLICK_HARVEST_RADIUS; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (isRightClickHarvestable(level.getBlockState(pos))) {
                        positions.add(pos.immutable());
                    }
                }
            }
        }
        positions.add(origin.immutable());
        return positions;
    }

    /**
     * Covers the clicked block, the block above it, the player's own block, and the neighbour on
     * the clicked face when a face is present.
     */
    private Set<BlockPos> findHarvestDropPositions(PlayerInteractEvent.RightClickBlock event) {
        Set<BlockPos> positions = new HashSet<>();
        BlockPos origin = event.getPos();
        positions.add(origin.immutable());
        positions.add(origin.above().immutable());
        positions.add(event.getEntity().blockPosition().immutable());
        if (event.getFace() != null) {
            positions.add(origin.relative(event.getFace()).immutable());
        }
        return positions;
    }

    /**
     * Walks upward from the block above origin and stops at the first non-matching state or after
     * maxHeight steps. Example: maxHeight 3 with 5 matching blocks above adds 3 positions. Zero
     * adds none.
     */
    private void addVerticalPlantPositions(Level level, BlockPos origin, Set<BlockPos> positions,
            PlantMatcher matcher) {
        BlockPos cursor = origin.above();
        int maxHeight = AutoLootConfig.COMMON.cascadePlantHeight.get();
        for (int i = 0; i < maxHeight && matcher.matches(level.getBlockState(cursor)); cursor = cursor.above(), i++) {
            positions.add(cursor.immutable());
        }
    }

    /**
     * Returns the first entry on the same level whose player is alive, that has a tracked position
     * within Manhattan distance 1 of the drop, and whose player is nearest to the drop's block
     * centre.
     */
    @Nullable
    private TrackedBreak findRecentBreak(Level level, BlockPos dropPos) {
        for (TrackedBreak trackedBreak : recentBreaks) {
            if (trackedBreak.level() != level || !trackedBreak.player().isAlive()) {
                continue;
            }

            if (isNearTrackedPosition(trackedBreak.positions(), dropPos)
                    && isNearestPlayer(level, trackedBreak.player(), Vec3.atCenterOf(dropPos))) {
                return trackedBreak;
            }
        }
        return null;
    }

    /**
     * A harvest matches on any of three tests: near a tracked drop position, within 4 blocks of
     * the clicked block's centre (16 squared), or within 4 blocks of the player. The player must
     * also be the nearest one to the item.
     */
    @Nullable
    private TrackedHarvest findRecentHarvest(Level level, ItemEntity itemEntity) {
        BlockPos dropPos = itemEntity.blockPosition();
        Vec3 itemPosition = itemEntity.position();
        for (TrackedHarvest trackedHarvest : recentHarvests) {
            if (trackedHarvest.level() != level || !trackedHarvest.player().isAlive()) {
                continue;
            }

            if ((isNearTrackedPosition(trackedHarvest.dropPositions(), dropPos)
                    || itemPosition.distanceToSqr(Vec3.atCenterOf(trackedHarvest.origin())) <= 16.0d
                    || itemPosition.distanceToSqr(trackedHarvest.player().position()) <= 16.0d)
                    && isNearestPlayer(level, trackedHarvest.player(), itemPosition)) {
                return trackedHarvest;
            }
        }
        return null;
    }

    /** Drops near a tracked spot belong to its player only when no other player stands nearer. */
    private boolean isNearestPlayer(Level level, Player player, Vec3 position) {
        // A negative range puts no distance limit on the nearest-player search.
        return level.getNearestPlayer(position.x(), position.y(), position.z(), -1.0d, false) == player;
    }

    /**
     * Distance 1 covers the position itself and its six face neighbours. Example: tracked (0,64,0)
     * matches a drop at (0,65,0) but not one at (1,65,0), which is distance 2.
     */
    private boolean isNearTrackedPosition(Set<BlockPos> positions, BlockPos dropPos) {
        for (BlockPos position : positions) {
            if (position.distManhattan(dropPos) <= 1) {
                return true;
            }
        }
        return false;
    }

    private boolean isPlantItem(ItemStack stack) {
        return !stack.isEmpty()
                && (stack.is(Items.SUGAR_CANE)
                || stack.is(Items.CACTUS)
                || stack.is(Items.BAMBOO)
                || stack.is(Items.KELP)
                || stack.is(Items.DRIED_KELP)
                || stack.is(Items.NETHER_WART)
                || stack.is(Items.WHEAT)
                || stack.is(Items.WHEAT_SEEDS)
                || stack.is(Items.CARROT)
                || stack.is(Items.POTATO)
                || stack.is(Items.POISONOUS_POTATO)
                || stack.is(Items.BEETROOT)
                || stack.is(Items.BEETROOT_SEEDS)
                || stack.is(Items.MELON)
                || stack.is(Items.MELON_SLICE)
                || stack.is(Items.MELON_SEEDS)
                || stack.is(Items.PUMPKIN)
                || stack.is(Items.PUMPKIN_SEEDS)
                || stack.is(Items.COCOA_BEANS));
    }

    /**
     * Crops here count as cascade blocks, but only the column plants get extra positions from
     * findAffectedPlantPositions.
     */
    private boolean isCascadePlantBlock(BlockState state) {
        return state.is(Blocks.SUGAR_CANE)
                || state.is(Blocks.CACTUS)
                || state.is(Blocks.BAMBOO)
                || state.is(Blocks.KELP)
                || state.is(Blocks.KELP_PLANT)
                || state.is(Blocks.NETHER_WART)
                || state.is(Blocks.WHEAT)
                || state.is(Blocks.CARROTS)
                || state.is(Blocks.POTATOES)
                || state.is(Blocks.BEETROOTS)
                || state.is(Blocks.MELON)
                || state.is(Blocks.PUMPKIN)
                || state.is(Blocks.COCOA);
    }

    /**
     * A block counts as ripe when: a crop is at its max age, nether wart is at age 3 or more, and
     * cocoa or a berry bush is at age 2 or more. Any other block is never harvestable by
     * right-click.
     */
    private boolean isRightClickHarvestable(BlockState state) {
        if (state.getBlock() instanceof CropBlock cropBlock) {
            return cropBlock.isMaxAge(state);
        }

        if (state.getBlock() instanceof NetherWartBlock) {
            return hasMinAge(state, NetherWartBlock.AGE, 3);
        }

        if (state.getBlock() instanceof CocoaBlock) {
            return hasMinAge(state, CocoaBlock.AGE, 2);
        }

        if (state.getBlock() instanceof SweetBerryBushBlock) {
            return hasMinAge(state, SweetBerryBushBlock.AGE, 2);
        }

        return false;
    }

    private boolean hasMinAge(BlockState state, IntegerProperty ageProperty, int minAge) {
        // The hasProperty check returns false for a state without the property instead of letting
        // getValue throw.
        return state.hasProperty(ageProperty) && state.getValue(ageProperty) >= minAge;
    }

    private void checkCompatibleMods() {
        ModList modList = ModList.get();
        // A flag is stored for each of these five ids, with false for mods that are absent.
        for (String modId : new String[]{"sophisticatedbackpacks", "apotheosis", "mysticalagriculture", "relics", "artifacts"}) {
            boolean isLoaded = modList.isLoaded(modId);
            compatibleMods.put(modId, isLoaded);
            if (isLoaded) {
                LOGGER.info("[AutoLoot] Detected compatible mod: {}", modId);
            }
        }
    }

    /**
     * All helpers are created no matter which mods are present. The backpack helper is also gated
     * by isInitialized at each use.
     */
    private void initHelpers() {
        experienceHelper = new ExperienceHelper();
        backpackHelper = new SophisticatedBackpackHelper();
        pickUpNotifierHelper = new PickUpNotifierHelper();
    }

    private void logCompatibleMods() {
        // HashMap iteration order is not defined, so the logged order can vary.
        List<String> loadedMods = compatibleMods.entrySet().stream()
                .filter(Map.Entry::getValue)
                .map(Map.Entry::getKey)
                .toList();
        LOGGER.info("[AutoLoot] Compatible mods loaded: {}", loadedMods.isEmpty() ? "none" : String.join(", ", loadedMods));
    }

    private boolean isModLoaded(String modId) {
        return compatibleMods.getOrDefault(modId, false);
    }

    /**
     * positions holds the blocks whose nearby drops belong to player. expireTick is an absolute
     * server tick count.
     */
    private record TrackedBreak(Level level, Player player, Set<BlockPos> positions, int expireTick) {
    }

    /**
     * origin is the clicked block, and dropPositions holds the extra block positions where harvest
     * drops are accepted.
     */
    private record TrackedHarvest(Level level, Player player, BlockPos origin,
            Set<BlockPos> dropPositions, int expireTick) {
    }

    /**
     * remaining is empty after full collection. For skipped items it is the original stack itself.
     * notifiedCount excludes stashed items.
     */
    private record CollectionResult(ItemStack remaining, int notifiedCount) {
    }

    /**
     * A single-method test, supplied as a lambda, that decides which blocks above continue a plant
     * column.
     */
    private interface PlantMatcher {
        boolean matches(BlockState state);
    }
}
