// Stand-in for PickUpNotifier's main class: its network handler.
package fuzs.pickupnotifier;

import fuzs.puzzleslib.api.network.v3.NetworkHandler;

public class PickUpNotifier {
    public static final NetworkHandler NETWORK = new NetworkHandler();
}
