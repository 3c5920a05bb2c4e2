/*
 * With no world-gen mod listed, both optional hooks return false and change nothing: the origin
 * block of a fresh miniverse level is left as it was.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class WorldGenAbsentTest {
    @Test
    void withoutTheWorldGenModBothHooksAnswerFalseAndLayNothing() {
        ServerLevel miniverse = new ServerLevel(MiniverseDimensions.MINIVERSE, new BlockPos(0, 64, 0), 1L);

        assertFalse(OptionalWorldGenHook.populateChunk(miniverse, 0, 0));
        assertFalse(OptionalWorldGenHook.prepareSpawnArea(miniverse));
        assertTrue(miniverse.m_8055_(new BlockPos(0, 0, 0)).m_60795_());
    }
}
