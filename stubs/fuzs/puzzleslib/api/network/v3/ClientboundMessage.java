// Stand-in for Puzzles Lib's ClientboundMessage: a message on its way to a client, carrying a stack.
package fuzs.puzzleslib.api.network.v3;

import net.minecraft.world.item.ItemStack;

public record ClientboundMessage(ItemStack stack) {
}
