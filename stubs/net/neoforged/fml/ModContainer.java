// Stand-in for NeoForge's ModContainer: a loaded mod's id, its mod event bus, the config folder
// that the host hands it and the configs that it registers.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Path configDir;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus, Path configDir) {
        this.modId = modId;
        this.eventBus = eventBus;
        this.configDir = configDir;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Gives the spec the file {@code <modid>-<type>.toml} in the config folder and loads it. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(spec, this, configDir.resolve(modId + "-" + type.extension() + ".toml"));
        configs.add(config);
        config.load();
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
