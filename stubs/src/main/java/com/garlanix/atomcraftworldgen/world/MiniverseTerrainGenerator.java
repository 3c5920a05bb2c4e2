// Stand-in for the AtomCraft World Gen mod's terrain generator, which OptionalWorldGenHook calls
// by reflection: lays plain stone in a chunk from the bottom of the world up to below the lab floor.
package com.garlanix.atomcraftworldgen.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MiniverseTerrainGenerator {
    /** The lab floor lies at y 63, one below the lab's spawn height of 64. */
    private static final int TOP_Y = 62;

    private MiniverseTerrainGenerator() {
    }

    public static void populateChunk(ServerLevel level, int chunkX, int chunkZ) {
        BlockState stone = Blocks.f_50069_.m_49966_();
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                for (int y = level.m_141937_(); y <= TOP_Y; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    level.m_46745_(pos).m_6978_(pos, stone, false);
                }
            }
        }
    }

    public static void prepareSpawnArea(ServerLevel level) {
        populateChunk(level, level.m_220360_().m_123341_() >> 4, level.m_220360_().m_123343_() >> 4);
    }
}
