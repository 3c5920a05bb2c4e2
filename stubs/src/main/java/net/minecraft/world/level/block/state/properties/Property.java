// Stand-in for Minecraft 1.20.1's Property: a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** The name a value is written under. */
    public abstract String getName(T value);

    /** Parses a value's name; empty when no value has that name. */
    public Optional<T> m_6215_(String valueName) {
        return values.stream().filter(value -> getName(value).equals(valueName)).findFirst();
    }
}
