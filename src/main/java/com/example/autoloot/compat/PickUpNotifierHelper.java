/*
 * Sends pickup notifications through an optional mod's network channel by reflection. The
 * constructor resolves one static handler, one message constructor and two methods, and only when
 * that mod is loaded. sendPickup builds a message from a resized copy of the stack, converts it to
 * a clientbound message and sends it to one player. isInitialized gates sending, so a missing mod
 * or a failed lookup turns every send into a no-op that returns false.
 */
package com.example.autoloot.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

public class PickUpNotifierHelper {
    private static final Logger LOGGER = LogUtils.getLogger();

    // 存储反射获取的对象、构造函数和方法
    private Object networkHandler = null;
    /**
     * Takes a single ItemStack.
     */
    private Constructor<?> takeItemStackMessageConstructor = null;
    /**
     * Converts the built message into the form that sendTo accepts.
     */
    private Method toClientboundMessageMethod = null;
    private Method sendToMethod = null;

    public PickUpNotifierHelper() {
        try {
            // 检查PickUpNotifier模组是否已加载
            if (!ModList.get().isLoaded("pickupnotifier")) {
                // A missing mod is not an error: the fields stay null and nothing is logged.
                return;
            }

            // 通过反射获取PickUpNotifier相关类
            Class<?> pickUpNotifierClass = Class.forName("fuzs.pickupnotifier.PickUpNotifier");
            Class<?> takeItemStackMessageClass = Class.forName("fuzs.pickupnotifier.network.S2CTakeItemStackMessage");
            Class<?> messageV2Class = Class.forName("fuzs.puzzleslib.api.network.v2.MessageV2");
            Class<?> networkHandlerClass = Class.forName("fuzs.puzzleslib.api.network.v3.NetworkHandler");
            Class<?> clientboundMessageClass = Class.forName("fuzs.puzzleslib.api.network.v3.ClientboundMessage");

            // 获取NETWORK字段
            Field networkField = pickUpNotifierClass.getField("NETWORK");
            // NETWORK is read as a static field, hence the null receiver.
            networkHandler = networkField.get(null);

            // 获取构造函数
            takeItemStackMessageConstructor = takeItemStackMessageClass.getConstructor(ItemStack.class);

            // 获取方法
            toClientboundMessageMethod = messageV2Class.getMethod("toClientboundMessage");
            // Looked up by exact parameter types, so a changed signature throws here and falls
            // into the catch.
            sendToMethod = networkHandlerClass.getMethod("sendTo", ServerPlayer.class, clientboundMessageClass);

            LOGGER.info("[AutoLoot] Successfully initialized PickUpNotifierHelper");
        } catch (Exception e) {
            LOGGER.error("[AutoLoot] Error initializing PickUpNotifierHelper", e);
            // Clearing all four fields after a partial lookup leaves the helper all-or-nothing.
            networkHandler = null;
            takeItemStackMessageConstructor = null;
            toClientboundMessageMethod = null;
            sendToMethod = null;
        }
    }

    /**
     * 检查PickUpNotifier助手是否已初始化
     *
     * @return 如果已初始化返回true，否则返回false
     */
    public boolean isInitialized() {
        // Sending needs all four reflective handles.
        return networkHandler != null && takeItemStackMessageConstructor != null &&
               toClientboundMessageMethod != null && sendToMethod != null;
    }

    /**
     * 向客户端发送PickUpNotifier通知
     *
     * @param player 要发送通知的玩家
     * @param stack 捡起的物品堆栈
     * @param amount 捡起的物品数量
     * @return 成功发送返回true，否则返回false
     */
    public boolean sendPickup(ServerPlayer player, ItemStack stack, int amount) {
        // Rejects an empty stack or a non-positive amount before any reflection.
        if (!isInitialized() || stack.isEmpty() || amount <= 0) {
            return false;
        }

        // The message carries a copy at the picked-up amount. For a 64-item stack with 10 picked
        // up, it shows 10, and the caller's stack is not changed.
        try {
            // 创建只包含捡起数量的物品堆栈副本
            ItemStack notificationStack = stack.copyWithCount(amount);

            // 创建S2CTakeItemStackMessage实例
            Object message = takeItemStackMessageConstructor.newInstance(notificationStack);

            // 将MessageV2转换为ClientboundMessage
            Object clientboundMessage = toClientboundMessageMethod.invoke(message);

            // 使用NetworkHandler发送消息
            sendToMethod.invoke(networkHandler, player, clientboundMessage);

            // True means only that sendTo returned without throwing.
            return true;
        } catch (Exception e) {
            // Failures inside the invoked code arrive wrapped in the reflection exception, so they
            // are logged and reported as false instead of propagating.
            LOGGER.error("[AutoLoot] Error sending PickUpNotifier notification", e);
            return false;
        }
    }
}
