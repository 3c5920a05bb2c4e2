// Stand-in for Minecraft 1.20.1's LevelAccessor: the level type block events carry.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
