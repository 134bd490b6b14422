// Stand-in for Minecraft's ServerChunkCache: prints and keeps the packets sent to the players
// that see an entity.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public final List<ClientboundTakeItemEntityPacket> sentPackets = new ArrayList<>();

    public void broadcastAndSend(Entity entity, ClientboundTakeItemEntityPacket packet) {
        System.out.println("[packet] " + packet);
        sentPackets.add(packet);
    }
}
