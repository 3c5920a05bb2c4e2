// Stand-in for a Forge 47 registry: getValue answers what was registered under an id, else the
// registry's default (air for blocks and items, the pig for entity types), or null where it has none.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final V defaultValue;

    public ForgeRegistry(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    public V getValue(ResourceLocation id) {
        return values.getOrDefault(id, defaultValue);
    }

    public void register(ResourceLocation id, V value) {
        values.put(id, value);
    }
}
