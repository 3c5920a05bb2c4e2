/*
 * Checks MiniverseSafeSpawn.findSafeSpawn on bare levels. In the miniverse the answer is always
 * the spawn's own column at the lab height, carved open or floored as needed. In other levels it
 * scans upward a limited number of heights from the start and falls back to one above where the
 * scan began.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SafeSpawnTest {
    private static final BlockPos SPAWN = new BlockPos(40, 90, 8);
    private final ServerLevel miniverse = new ServerLevel(MiniverseDimensions.MINIVERSE, SPAWN, 1L);
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD, SPAWN, 1L);

    @Test
    void inTheMiniverseThePlayerStandsOnTheLabFloorAtTheCentreColumn() {
        MiniverseSpawnArea.prepareSpawnArea(miniverse);
        // The requested (0, 0, 0) is ignored: the answer takes the spawn's x and z at y 64, not
        // the spawn's y of 90.
        assertEquals(new BlockPos(40, 64, 8), MiniverseSafeSpawn.findSafeSpawn(miniverse, new BlockPos(0, 0, 0)));
    }

    @Test
    void aBlockedCentreColumnIsCarvedOpenAboveTheCentre() {
        // With stone from y 64 to 73, the spot is one higher at 65, with 65 and 66 emptied and 64
        // left as ground.
        for (int y = 64; y <= 73; y++) {
            miniverse.m_46597_(new BlockPos(40, y, 8), Blocks.f_50069_.m_49966_());
        }
        assertEquals(new BlockPos(40, 65, 8), MiniverseSafeSpawn.findSafeSpawn(miniverse, SPAWN));
        assertTrue(miniverse.m_8055_(new BlockPos(40, 64, 8)).m_60713_(Blocks.f_50069_));
        assertTrue(miniverse.m_8055_(new BlockPos(40, 65, 8)).m_60795_());
        assertTrue(miniverse.m_8055_(new BlockPos(40, 66, 8)).m_60795_());
    }

    @Test
    void anEmptyCentreColumnGetsAFloorUnderTheCarvedSpot() {
        // With nothing in the column the spot is again 65, and a floor block is set at 64 to stand
        // on.
        assertEquals(new BlockPos(40, 65, 8), MiniverseSafeSpawn.findSafeSpawn(miniverse, SPAWN));
        assertTrue(miniverse.m_8055_(new BlockPos(40, 64, 8)).m_60713_(Blocks.f_50470_));
    }

    @Test
    void elsewhereTheFirstSafeHeightOfSixteenIsTakenElseOneAboveTheStart() {
        // From 60 the scan covers 60 to 75 and stops at 75, above the stone at 74; from 59 it
        // covers 59 to 74, finds nothing and returns 60. A start of −200 is raised to −63, giving
        // −62.
        overworld.m_46597_(new BlockPos(5, 74, 5), Blocks.f_50069_.m_49966_());
        assertEquals(new BlockPos(5, 75, 5), MiniverseSafeSpawn.findSafeSpawn(overworld, new BlockPos(5, 60, 5)));
        assertEquals(new BlockPos(5, 60, 5), MiniverseSafeSpawn.findSafeSpawn(overworld, new BlockPos(5, 59, 5)),
                "ground at 74 is past the 16 heights from 59");
        assertEquals(new BlockPos(5, -62, 5), MiniverseSafeSpawn.findSafeSpawn(overworld, new BlockPos(5, -200, 5)),
                "the scan starts one above the minimum");
    }
}
