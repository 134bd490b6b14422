// Stand-in for Minecraft's Level: block states by position (air where nothing was placed) and the
// entities in it, and the server's players. Adding an entity posts EntityJoinLevelEvent, and a
// cancelled one is not kept.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level {
    @Nullable
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Level(@Nullable MinecraftServer server) {
        this.server = server;
    }

    /** Only server levels run here. */
    public boolean isClientSide() {
        return false;
    }

    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        return entities.add(entity);
    }

    /** The player in this level nearest to a point, within a distance unless it is negative. */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Vec3 point = new Vec3(x, y, z);
        Player nearest = null;
        double nearestSqr = distance < 0.0D ? Double.MAX_VALUE : distance * distance;
        for (Player player : server.getPlayerList().getPlayers()) {
            double distanceSqr = player.position().distanceToSqr(point);
            if (player.level() == this && distanceSqr < nearestSqr) {
                nearest = player;
                nearestSqr = distanceSqr;
            }
        }
        return nearest;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
