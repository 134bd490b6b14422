// Stand-in for NeoForge's ModList: which mod ids the host has loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());

    private final Set<String> loadedMods;

    private ModList(Collection<String> loadedMods) {
        this.loadedMods = Set.copyOf(loadedMods);
    }

    public static ModList get() {
        return instance;
    }

    /** Called by the host when it has loaded its mods. */
    public static void setLoadedMods(Collection<String> modIds) {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(String modId) {
        return loadedMods.contains(modId);
    }
}
