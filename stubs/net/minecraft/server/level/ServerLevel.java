// Stand-in for Minecraft's ServerLevel: a Level on the server, with its chunk source.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(server);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }
}
