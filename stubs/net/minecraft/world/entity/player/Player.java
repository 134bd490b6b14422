// Stand-in for Minecraft's Player: a named entity with health, a 36-slot inventory and experience
// points.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(36);
    public int totalExperience;
    private float health = 20.0F;

    public Player(Level level, String name, double x, double y, double z) {
        super(level, x, y, z);
        this.name = name;
    }

    /** A player at no health is dead until he respawns. */
    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }

    public String getScoreboardName() {
        return name;
    }
}
