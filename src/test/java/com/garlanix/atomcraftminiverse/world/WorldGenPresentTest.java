/*
 * Starts a dedicated server, lists the atomcraftworldgen mod, and lets a logged-in player reach
 * the miniverse over 120 ticks. It then checks that spawn preparation filled the 9 by 9 chunks
 * around chunk (0, 0) through that mod's generator, which lays f_50069_ from the level's bottom to
 * y 62 and leaves the lab floor at 63.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class WorldGenPresentTest {
    @Test
    void theSpawnPrepPopulatesTheNineByNineChunksThroughTheWorldGenMod() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        ModList.get().add("atomcraftworldgen", null);
        ServerLevel miniverse = TestGame.miniverse(server);
        ServerPlayer player = server.login("Tester");
        TestGame.tick(server, 120);

        assertSame(miniverse, player.m_284548_());
        // Chunks −4 to 4 cover blocks −64 to 79, so these are opposite corners, and x 80 falls in
        // chunk 5, outside the filled area.
        assertTrue(miniverse.m_8055_(new BlockPos(-64, -64, -64)).m_60713_(Blocks.f_50069_));
        assertTrue(miniverse.m_8055_(new BlockPos(79, 62, 79)).m_60713_(Blocks.f_50069_));
        assertTrue(miniverse.m_8055_(new BlockPos(80, 0, 0)).m_60795_(), "outside the 81 chunks");
        assertTrue(miniverse.m_8055_(new BlockPos(0, 63, 0)).m_60713_(Blocks.f_50470_), "the lab floor stays");

        // Called directly, the hooks now return true; chunk (10, 10) spans blocks 160 to 175, so
        // (160, 0, 175) is filled.
        assertTrue(OptionalWorldGenHook.populateChunk(miniverse, 10, 10));
        assertTrue(miniverse.m_8055_(new BlockPos(160, 0, 175)).m_60713_(Blocks.f_50069_));
        assertTrue(OptionalWorldGenHook.prepareSpawnArea(miniverse));
    }
}
