// Stand-in for Puzzles Lib's NetworkHandler: delivers a message to a player, printing what the
// player's screen would show, and keeps it.
package fuzs.puzzleslib.api.network.v3;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkHandler {
    public final List<ClientboundMessage> sent = new ArrayList<>();

    public void sendTo(ServerPlayer player, ClientboundMessage message) {
        System.out.println("[pickupnotifier] " + player.getScoreboardName() + " sees: picked up " + message.stack());
        sent.add(message);
    }
}
