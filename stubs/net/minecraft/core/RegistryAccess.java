// Stand-in for Minecraft's RegistryAccess: item stacks are saved and read by their ids in
// BuiltInRegistries, so this only marks the calls that take one.
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {
    }
}
