package com.example.autoloot.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Inserts items into the backpacks a player carries, reaching Sophisticated Backpacks only through
 * reflection, so the mod is optional.
 */
public class SophisticatedBackpackHelper {
    private static final Logger LOGGER = LogUtils.getLogger();

    private Class<?> backpackWrapperClass = null;
    private Class<?> backpackSlotConsumerClass = null;
    private Method getPlayerInventoryProviderMethod = null;
    private Method runOnBackpacksMethod = null;
    private Method fromStackMethod = null;
    private Method getInventoryHandlerMethod = null;
    private Method insertItemMethod = null;

    public SophisticatedBackpackHelper() {
        try {
            // Check if SophisticatedBackpacks mod is loaded
            if (!ModList.get().isLoaded("sophisticatedbackpacks")) {
                // If the mod is absent, every handle stays null and addItemToBackpack returns its
                // input unchanged.
                return;
            }

            // Get classes through reflection
            Class<?> playerInventoryProviderClass = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider");
            // This is a nested type, so its binary name uses '$'.
            backpackSlotConsumerClass = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider$BackpackInventorySlotConsumer");
            backpackWrapperClass = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper");
            Class<?> storageWrapperClass = Class.forName("net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper");
            Class<?> inventoryHandlerClass = Class.forName("net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler");

            // Get methods
            getPlayerInventoryProviderMethod = playerInventoryProviderClass.getMethod("get");
            // Resolved by exact parameter types; a mismatch throws and disables the helper.
            runOnBackpacksMethod = playerInventoryProviderClass.getMethod("runOnBackpacks", Player.class, backpackSlotConsumerClass);
            fromStackMethod = backpackWrapperClass.getMethod("fromStack", ItemStack.class);
            getInventoryHandlerMethod = storageWrapperClass.getMethod("getInventoryHandler");
            insertItemMethod = inventoryHandlerClass.getMethod("insertItem", ItemStack.class, boolean.class);

            LOGGER.info("[AutoLoot] Successfully initialized SophisticatedBackpackHelper");
        } catch (Exception e) {
            LOGGER.error("[AutoLoot] Error initializing SophisticatedBackpackHelper", e);
            // Reset all fields to null on error
            backpackWrapperClass = null;
            backpackSlotConsumerClass = null;
            getPlayerInventoryProviderMethod = null;
            runOnBackpacksMethod = null;
            fromStackMethod = null;
            getInventoryHandlerMethod = null;
            insertItemMethod = null;
        }
    }

    /**
     * Check if the SophisticatedBackpacks helper is initialized
     * @return true if initialized, false otherwise
     */
    public boolean isInitialized() {
        return backpackWrapperClass != null && backpackSlotConsumerClass != null &&
               getPlayerInventoryProviderMethod != null && runOnBackpacksMethod != null &&
               fromStackMethod != null && getInventoryHandlerMethod != null &&
               insertItemMethod != null;
    }

    /**
     * Add an item to the player's backpack
     * @param player The player
     * @param stack The item stack to add
     * @return The remaining item stack that couldn't be added
     */
    public ItemStack addItemToBackpack(Player player, ItemStack stack) {
        // Returns what was not inserted. When not initialized, or on any failure, the same input
        // instance comes back, so the caller sees nothing as inserted.
        if (!isInitialized()) {
            return stack;
        }

        try {
            // The lambda can only capture effectively final variables, so a holder lets it replace
            // the leftover stack. The copy keeps the caller's stack unchanged.
            MutableStack remaining = new MutableStack(stack.copy());

            // Get player inventory provider
            Object playerInventoryProvider = getPlayerInventoryProviderMethod.invoke(null);

            // Create the backpack inventory slot consumer
            InvocationHandler handler = (proxy, method, args) -> {
                // Only accept calls insert, and once nothing is left, any further backpacks are
                // skipped. The boolean result reports whether everything has been placed.
                if (method.getName().equals("accept") && args != null && args.length >= 1 && !remaining.isEmpty()) {
                    ItemStack backpackStack = (ItemStack) args[0];
                    remaining.stack = insertIntoBackpack(backpackStack, remaining.stack);
                }
                return remaining.isEmpty();
            };

            // The proxy implements the mod's consumer interface, defined in that interface's class
            // loader, so runOnBackpacks accepts it.
            Object backpackConsumer = Proxy.newProxyInstance(
                backpackSlotConsumerClass.getClassLoader(),
                new Class[]{backpackSlotConsumerClass},
                handler
            );

            // Run on backpacks
            runOnBackpacksMethod.invoke(playerInventoryProvider, player, backpackConsumer);

            return remaining.stack;
        } catch (Exception e) {
            LOGGER.error("[AutoLoot] Error adding item to backpack", e);
            return stack;
        }
    }

    /**
     * Insert an item into a backpack
     * @param backpackStack The backpack item stack
     * @param stack The item stack to insert
     * @return The remaining item stack that couldn't be inserted
     * @throws ReflectiveOperationException If a reflective call fails
     */
    private ItemStack insertIntoBackpack(ItemStack backpackStack, ItemStack stack) throws ReflectiveOperationException {
        // Get backpack wrapper
        Object backpackWrapper = fromStackMethod.invoke(null, backpackStack);

        // Get inventory handler
        Object inventoryHandler = getInventoryHandlerMethod.invoke(backpackWrapper);

        // Insert item
        return (ItemStack) insertItemMethod.invoke(inventoryHandler, stack.copy(), false);
    }

    // Helper class to make item stack mutable
    private static class MutableStack {
        /**
         * Mutable slot written by the proxy handler while runOnBackpacks runs.
         */
        public ItemStack stack;

        public MutableStack(ItemStack stack) {
            this.stack = stack;
        }

        public boolean isEmpty() {
            return stack.isEmpty();
        }
    }
}
