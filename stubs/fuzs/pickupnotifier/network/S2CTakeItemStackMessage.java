// Stand-in for PickUpNotifier's S2CTakeItemStackMessage: tells a client which stack was picked up.
package fuzs.pickupnotifier.network;

import fuzs.puzzleslib.api.network.v2.MessageV2;
import fuzs.puzzleslib.api.network.v3.ClientboundMessage;

import net.minecraft.world.item.ItemStack;

public class S2CTakeItemStackMessage implements MessageV2 {
    private final ItemStack stack;

    public S2CTakeItemStackMessage(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public ClientboundMessage toClientboundMessage() {
        return new ClientboundMessage(stack);
    }
}
