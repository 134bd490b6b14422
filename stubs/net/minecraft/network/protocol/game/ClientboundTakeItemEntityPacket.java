// Stand-in for Minecraft's ClientboundTakeItemEntityPacket: shows a player picking up an item entity.
package net.minecraft.network.protocol.game;

public record ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {
}
