// Stand-in for Minecraft 1.20.1's Block: a registry name, a collision flag and a state definition.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A collision flag stands in for the game's block properties.
 */
public class Block {
    private final ResourceLocation name;
    private final boolean hasCollision;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private final BlockState defaultState;

    public Block(ResourceLocation name, boolean hasCollision, Property<?>... properties) {
        this.name = name;
        this.hasCollision = hasCollision;
        this.stateDefinition = new StateDefinition<>(List.of(properties));
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Records even an empty stack, where the game spawns an item entity, or nothing when the
        // stack is empty.
        level.popResource(pos, stack);
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return stateDefinition;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
