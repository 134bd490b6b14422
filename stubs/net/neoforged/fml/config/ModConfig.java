// Stand-in for NeoForge's ModConfig: a spec bound to its file. Loading and reloading read the file
// and post ModConfigEvent.Loading or Reloading on the mod's event bus.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final Path file;

    public ModConfig(ModConfigSpec spec, ModContainer container, Path file) {
        this.spec = spec;
        this.container = container;
        this.file = file;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return file.getFileName().toString();
    }

    public void load() {
        spec.load(file);
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    public void reload() {
        spec.load(file);
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
    }

    public enum Type {
        COMMON, CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
