// Stand-in for Minecraft's Entity: an id, a level, a position, alive until discarded, and the
// persistent data that NeoForge keeps for it.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final Level level;
    /**
     * The position is fixed at construction here, while Minecraft entities move and update theirs.
     */
    private final Vec3 position;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.position = new Vec3(x, y, z);
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.getEntities().remove(this);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }
}
