// Example host, not part of the mod's jar: does what NeoForge and a Minecraft server do to start
// AutoLoot, on the stand-ins in stubs/, then turns typed lines into one player's commands and game
// events.
package host;

import com.example.autoloot.AutoLootMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class ExampleHost implements AutoCloseable {
    private static final String VERBS = "verbs: /<command>, set <block> <x> <y> <z> [age], break <x> <y> <z> [xp],"
            + " use <x> <y> <z>, drop <item> <count> <x> <y> <z>, kill <item> <count> <xp>,"
            + " give <item> <count> [damage] [mending], toss <slot>, die, op <level>, tick [n], inv, reload";

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final ServerPlayer player = new ServerPlayer(level, "Steve", 0.5D, 64.0D, 0.5D);
    public final ModContainer container;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final AutoLootMod mod;

    public ExampleHost(Path configDir, Collection<String> loadedMods) {
        // The game's bootstrap: the built-in blocks and items go into their registries.
        Blocks.AIR.defaultBlockState();
        ModList.setLoadedMods(loadedMods);
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(AutoLootMod.class.getAnnotation(Mod.class).value(), modBus, configDir);
        mod = new AutoLootMod(modBus, container);
        modBus.post(new FMLCommonSetupEvent());
        player.permissionLevel = 4;
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** Arguments: {@code --mods id,id,...}, the optional mods to report as loaded. */
    public static void main(String[] args) throws IOException {
        List<String> mods = args.length == 2 && args[0].equals("--mods") ? List.of(args[1].split(",")) : List.of();
        try (ExampleHost host = new ExampleHost(Path.of("run", "config"), mods);
                BufferedReader input = new BufferedReader(new InputStreamReader(System.in))) {
            System.out.println(VERBS);
            for (String line = input.readLine(); line != null; line = input.readLine()) {
                System.out.println("> " + line);
                host.run(line);
            }
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "set" -> level.setBlock(pos(words, 2), state(words));
                case "break" -> breakBlock(pos(words, 1), words.length > 4 ? Integer.parseInt(words[4]) : 0);
                case "use" -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos(words, 1), Direction.UP));
                case "drop" -> level.addFreshEntity(itemEntity(pos(words, 3), stack(words)));
                case "kill" -> kill(stack(words), Integer.parseInt(words[3]));
                case "give" -> give(words);
                case "toss" -> toss(Integer.parseInt(words[1]));
                case "die" -> die();
                case "op" -> player.permissionLevel = Integer.parseInt(words[1]);
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tickServer();
                    }
                }
                case "inv" -> printInventory();
                case "reload" -> container.getConfigs().forEach(ModConfig::reload);
                default -> {
                    if (words[0].startsWith("/")) {
                        command(line.trim().substring(1));
                    } else {
                        System.out.println(VERBS);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e.getMessage() + "; " + VERBS);
        }
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    private void breakBlock(BlockPos pos, int experience) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR) || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return;
        }
        dropBlock(pos, state, player, experience);
        // The same plant standing on it breaks by itself.
        for (BlockPos above = pos.above(); level.getBlockState(above).getBlock().getDrop() == state.getBlock().getDrop(); above = above.above()) {
            dropBlock(above, level.getBlockState(above), null, 0);
        }
    }

    private void dropBlock(BlockPos pos, BlockState state, @Nullable ServerPlayer breaker, int experience) {
        level.setBlock(pos, Blocks.AIR.defaultBlockState());
        // A broken block always yields one item of its drop, whatever the tool; Minecraft rolls
        // the block's loot table instead.
        List<ItemEntity> drops = new ArrayList<>(List.of(itemEntity(pos, new ItemStack(state.getBlock().getDrop(), 1))));
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, drops, breaker, experience));
        finish(event.isCanceled(), event.getDrops(), event.getDroppedExperience());
    }

    private void kill(ItemStack drop, int experience) {
        LivingDropsEvent drops = NeoForge.EVENT_BUS.post(new LivingDropsEvent(new DamageSource(player),
                new ArrayList<>(List.of(itemEntity(player.blockPosition().offset(1, 0, 0), drop)))));
        finish(drops.isCanceled(), drops.getDrops(), 0);
        LivingExperienceDropEvent orbs = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, experience));
        finish(orbs.isCanceled(), List.of(), orbs.getDroppedExperience());
    }

    /** What an event leaves falls to the ground. */
    private void finish(boolean canceled, Collection<ItemEntity> drops, int experience) {
        if (!canceled) {
            drops.forEach(level::addFreshEntity);
            if (experience > 0) {
                // The experience is only printed and no orb entities appear, whereas Minecraft
                // spawns experience orbs for the amount.
                System.out.println("[level] " + experience + " experience dropped as orbs");
            }
        }
    }

    private void give(String[] words) {
        ItemStack stack = stack(words);
        if (words.length > 3) {
            stack.setDamageValue(Integer.parseInt(words[3]));
        }
        if (words.length > 4 && words[4].equals("mending")) {
            stack.enchantmentEffects().add(EnchantmentEffectComponents.REPAIR_WITH_XP);
        }
        if (!player.getInventory().add(stack)) {
            System.out.println("inventory full: " + stack + " not given");
        }
    }

    /** Steve throws the stack in a slot, as with the drop key. */
    private void toss(int slot) {
        ItemEntity thrown = itemEntity(player.blockPosition(), player.getInventory().getItem(slot));
        player.getInventory().setItem(slot, ItemStack.EMPTY);
        thrown.setThrower(player);
        level.addFreshEntity(thrown);
    }

    /** Steve dies, his inventory falls at his feet, and he respawns there with an empty one. */
    private void die() {
        Inventory inventory = player.getInventory();
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            stacks.add(inventory.getItem(slot));
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        player.setHealth(0.0F);
        stacks.stream().filter(stack -> !stack.isEmpty()).forEach(stack -> level.addFreshEntity(itemEntity(player.blockPosition(), stack)));
        // The respawned player starts with a fresh inventory: whatever went into the old one is gone.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        player.setHealth(20.0F);
    }

    private void printInventory() {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                System.out.println("slot " + slot + ": " + inventory.getItem(slot));
            }
        }
        System.out.println("experience: " + player.totalExperience);
        level.getEntities().forEach(entity -> System.out.println("lying: " + entity));
    }

    private BlockState state(String[] words) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[1]));
        // An unknown id gives null in this registry, unlike Minecraft's block registry, which
        // falls back to air.
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + words[1]);
        }
        BlockState state = block.defaultBlockState();
        return words.length > 5 ? state.setValue(block.getAgeProperty(), Integer.parseInt(words[5])) : state;
    }

    /** An item id that nothing registered stands for an item of another mod, registered here. */
    private static ItemStack stack(String[] words) {
        ResourceLocation id = ResourceLocation.parse(words[1]);
        Item item = BuiltInRegistries.ITEM.get(id);
        // An unknown item id gives null here and is then registered on the spot; Minecraft's item
        // registry returns air for an unknown id and is frozen after bootstrap, so it takes no new
        // entries.
        return new ItemStack(item != null ? item : BuiltInRegistries.ITEM.register(id, new Item(64, 0)), Integer.parseInt(words[2]));
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private ItemEntity itemEntity(BlockPos pos, ItemStack stack) {
        return new ItemEntity(level, pos.x() + 0.5D, pos.y() + 0.5D, pos.z() + 0.5D, stack);
    }

    @Override
    public void close() {
        NeoForge.EVENT_BUS.unregister(mod);
    }
}
