// Stand-in for a Forge 47 registry: getValue answers what was registered under an id, or null.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();

    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    public void register(ResourceLocation id, V value) {
        values.put(id, value);
    }
}
