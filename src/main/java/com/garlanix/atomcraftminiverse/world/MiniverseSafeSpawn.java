/*
 * Chooses a standing position for a player. In the miniverse it scans the column at the spawn
 * center from its y to 8 above, inclusive, and prepares the block above the center when none
 * passes isSafe. Elsewhere it scans up from the requested y for at most 16 blocks, bounded by
 * m_141937_() and m_151558_().
 */
package com.garlanix.atomcraftminiverse.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MiniverseSafeSpawn {
    private MiniverseSafeSpawn() {
    }

    public static BlockPos findSafeSpawn(ServerLevel level, BlockPos requested) {
        if (level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) {
            BlockPos spawnCenter = MiniverseSpawnArea.getSpawnCenter(level);
            for (int y = spawnCenter.m_123342_(); y <= spawnCenter.m_123342_() + 8; y++) {
                BlockPos candidate = new BlockPos(spawnCenter.m_123341_(), y, spawnCenter.m_123343_());
                if (isSafe(level, candidate)) {
                    return candidate;
                }
            }

            // No free spot found: carve one out above the spawn center
            BlockPos fallback = spawnCenter.m_7494_();
            // Places Blocks.f_50470_ under the fallback only when m_60795_ holds there, then sets
            // the fallback and the block above it to Blocks.f_50016_.
            if (level.m_8055_(fallback.m_7495_()).m_60795_()) {
                level.m_46597_(fallback.m_7495_(), Blocks.f_50470_.m_49966_());
            }
            level.m_46597_(fallback, Blocks.f_50016_.m_49966_());
            level.m_46597_(fallback.m_7494_(), Blocks.f_50016_.m_49966_());
            return fallback;
        }

        int x = requested.m_123341_();
        int z = requested.m_123343_();
        // startY is at least one above m_141937_(); endY is exclusive and at most m_151558_()
        // minus 2, so when it does not exceed startY the loop never runs.
        int startY = Math.max(level.m_141937_() + 1, requested.m_123342_());
        int endY = Math.min(level.m_151558_() - 2, startY + 16);

        for (int y = startY; y < endY; y++) {
            BlockPos candidate = new BlockPos(x, y, z);
            if (isSafe(level, candidate)) {
                return candidate;
            }
        }
        // Unlike the miniverse fallback, this position is returned unchecked and without changing
        // any block.
        return new BlockPos(x, startY + 1, z);
    }

    // Solid ground below and two blocks without collision for the player
    private static boolean isSafe(ServerLevel level, BlockPos feet) {
        BlockState below = level.m_8055_(feet.m_7495_());
        return !below.m_60795_()
                && below.m_280555_()
                && level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_();
    }
}
