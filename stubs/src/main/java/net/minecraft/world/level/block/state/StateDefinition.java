// Stand-in for Minecraft 1.20.1's StateDefinition: a block's properties by name.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Keeps properties only; the game also builds every state.
 */
public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();

    public StateDefinition(List<Property<?>> properties) {
        properties.forEach(property -> this.properties.put(property.getName(), property));
    }

    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }
}
