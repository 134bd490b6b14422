// Stand-in for NeoForge's LivingExperienceDropEvent: the experience a dying mob drops as orbs;
// cancelled, no orbs drop.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends Event implements ICancellableEvent {
    @Nullable
    private final Player attackingPlayer;
    /**
     * Fixed once made here; NeoForge's event has a setter to change the experience that drops.
     */
    private final int droppedExperience;

    public LivingExperienceDropEvent(@Nullable Player attackingPlayer, int droppedExperience) {
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = droppedExperience;
    }

    @Nullable
    public Player getAttackingPlayer() {
        return attackingPlayer;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }
}
