// Stand-in for Minecraft's ServerPlayer: a player on the server, with the permission level that the
// server's operator list gives him; system messages are printed and kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<String> messages = new ArrayList<>();
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, double x, double y, double z) {
        super(level, name, x, y, z);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[to " + getScoreboardName() + "] " + message.getString());
        messages.add(message.getString());
    }
}
