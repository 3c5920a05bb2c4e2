// Stand-in for Minecraft 1.20.1's LevelChunk: a 16 x 16 column of block states over the build height.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final int minY;
    private final BlockState[] states;

    public LevelChunk(int minY, int maxY) {
        this.minY = minY;
        this.states = new BlockState[16 * 16 * (maxY - minY)];
    }

    private int index(BlockPos pos) {
        return ((pos.m_123342_() - minY) * 16 + (pos.m_123343_() & 15)) * 16 + (pos.m_123341_() & 15);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states[index(pos)];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Returns the state that was there before, or null when nothing changed. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return null;
        }
        states[index(pos)] = state;
        return old;
    }
}
