/*
 * Builds the lab with MiniverseSpawnArea.prepareSpawnArea without registering atomcraft blocks, so
 * vanilla blocks stand in, and probes it cell by cell through at(). The layout covered is a main
 * room with windows and lamps, and a walled-up doorway leading south into a tunnel, a breach and a
 * face. It also covers a taller experiment room to the west, and isInsideLaboratory is checked on
 * the same build.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class LabFallbackBlocksTest {
    /**
     * The spawn's y of 80 plays no part: at() reads around y 64, where the lab is built, and
     * offsets only x and z from the spawn.
     */
    private final ServerLevel level = new ServerLevel(MiniverseDimensions.MINIVERSE, new BlockPos(100, 80, -37), 1L);

    private Block at(int dx, int dy, int dz) {
        return level.m_8055_(new BlockPos(100 + dx, 64 + dy, -37 + dz)).m_60734_();
    }

    @Test
    void theLabIsBuiltAtTheSpawnWithVanillaBlocks() {
        // This block at at(8, 0, 0) is checked later to have been cleared by the build.
        level.m_46597_(new BlockPos(108, 64, -37), Blocks.f_50154_.m_49966_());
        MiniverseSpawnArea.prepareSpawnArea(level);

        Block panel = Blocks.f_50387_;
        // Floor parity follows world x + z: at (100, −37) the sum is 63, odd, giving a panel, and
        // one step east it is 64, even.
        assertEquals(panel, at(0, -1, 0), "floor, odd cell");
        assertEquals(Blocks.f_50470_, at(1, -1, 0), "floor, even cell");
        assertEquals(Blocks.f_50016_, at(2, 1, 0), "inside");
        assertEquals(panel, at(6, 0, 4), "east wall");
        assertEquals(Blocks.f_152498_, at(6, 1, 0), "east window");
        assertEquals(Blocks.f_152498_, at(0, 2, -5), "north window");
        assertEquals(panel, at(3, 1, 5), "south wall has no window");
        assertEquals(Blocks.f_50386_, at(3, 4, 2), "lamp");
        assertEquals(Blocks.f_50386_, at(-3, 4, -2), "lamp");
        assertEquals(panel, at(0, 4, 0), "ceiling");
        // With no sliding door registered, the three-wide, two-high doorway at dz 5 is walled with
        // panel blocks.
        for (int dx = -1; dx <= 1; dx++) {
            assertEquals(panel, at(dx, 0, 5), "door cell");
            assertEquals(panel, at(dx, 1, 5), "door cell");
        }
        assertEquals(Blocks.f_50470_, at(0, -1, 6), "tunnel floor");
        assertEquals(Blocks.f_50016_, at(1, 3, 6), "tunnel");
        assertEquals(panel, at(0, 4, 6), "tunnel ceiling");
        assertEquals(panel, at(-2, 2, 6), "tunnel wall");
        assertEquals(Blocks.f_50016_, at(2, 0, 8), "breach");
        assertEquals(Blocks.f_50470_, at(-2, -1, 7), "breach floor");
        assertEquals(Blocks.f_50493_, at(0, 0, 9), "end face");
        assertTrue(at(-1, 1, 9) == Blocks.f_49997_ || at(-1, 1, 9) == Blocks.f_50069_, "coal or stone");
        assertTrue(at(1, 1, 9) == Blocks.f_49996_ || at(1, 1, 9) == Blocks.f_50069_, "iron or stone");
        assertEquals(Blocks.f_50016_, at(-10, 5, 0), "experiment room");
        assertEquals(Blocks.f_50493_, at(-10, -1, 0), "hidden mineshaft");
        assertEquals(Blocks.f_50016_, at(-6, 2, 1), "doorway to the experiment room");
        assertEquals(panel, at(-6, 3, 0), "shared wall above the doorway");
        assertEquals(Blocks.f_152498_, at(-14, 2, 0), "west window");
        assertEquals(Blocks.f_50386_, at(-12, 9, 3), "experiment room lamp");
        assertEquals(Blocks.f_152498_, at(-10, 9, 0), "glass roof");
        assertEquals(Blocks.f_50016_, at(8, 0, 0), "old oak door cleared");
        // World coordinates: (95.5, −33.5) is inside the main room; x 90.5 is 9.5 west, in the
        // experiment room; z −30.5 is 6.5 south, past the door row, and counts as outside.
        assertTrue(MiniverseSpawnArea.isInsideLaboratory(level, 95.5, 64, -33.5));
        assertTrue(MiniverseSpawnArea.isInsideLaboratory(level, 90.5, 66, -37.5), "experiment room");
        assertTrue(!MiniverseSpawnArea.isInsideLaboratory(level, 100.5, 64, -30.5), "breach");
    }
}
