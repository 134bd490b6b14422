// Stand-in for Puzzles Lib's MessageV2: a message that turns into a clientbound one.
package fuzs.puzzleslib.api.network.v2;

import fuzs.puzzleslib.api.network.v3.ClientboundMessage;

public interface MessageV2 {
    ClientboundMessage toClientboundMessage();
}
