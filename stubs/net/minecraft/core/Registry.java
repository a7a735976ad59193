// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();
    private final T fallback;

    public Registry(T fallback) {
        this.fallback = fallback;
    }

    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    /** An unknown id gives the fallback (air for blocks), not null, as the game's registry does. */
    public T get(ResourceLocation id) {
        return entries.getOrDefault(id, fallback);
    }
}
