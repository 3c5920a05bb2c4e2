/*
 * Checks the first-join transfer on one shared server. A new player in the overworld gets the
 * compression effects and, by 120 ticks, is moved to the lab floor in the miniverse. There the
 * effects are gone, and the player has a miniverse respawn point, a persistent flag and the six
 * intro lines in order. After respawning in the overworld, the flag prevents a second run. A
 * player already in the miniverse at login is only flagged and given that spot as respawn point.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garlanix.atomcraftminiverse.TestGame;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class FirstJoinTransferTest {
    private static final String FLAG = "atomcraft_has_spawned_in_miniverse";
    /**
     * Static, so both tests share one server and each logs in its own player.
     */
    private static final MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);

    @Test
    void aNewPlayerIsCompressedIntoTheLabOnce() {
        ServerPlayer player = server.login("Tester");
        TestGame.tick(server, 60);
        // After 60 ticks the compression is on, with the first effect at amplifier 8, but the
        // player is still in the overworld.
        assertEquals(8, player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertSame(server.overworld(), player.m_284548_());

        TestGame.tick(server, 60);
        assertSame(TestGame.miniverse(server), player.m_284548_());
        // Arrives at 0 64 0, standing on the lab floor checked next.
        assertEquals(new BlockPos(0, 64, 0), player.m_20183_());
        assertTrue(TestGame.miniverse(server).m_8055_(new BlockPos(0, 63, 0)).m_60713_(Blocks.f_50470_), "lab floor");
        assertTrue(player.getActiveEffectsMap().isEmpty());
        assertEquals(MiniverseDimensions.MINIVERSE, player.getRespawnDimension());
        assertEquals(new BlockPos(0, 64, 0), player.getRespawnPosition());
        // The flag lives in the PlayerPersisted compound of the persistent data.
        assertTrue(player.getPersistentData().m_128469_("PlayerPersisted").m_128471_(FLAG));
        List<String> lines = List.of("Compression sequence starting...", "Compression sequence engaged",
                "Mass reduction in progress...", "Lab scale divergence detected", "Transfer imminent",
                "Transfer locked - engaging");
        assertEquals(lines, TestGame.texts(player, true));

        player.m_9158_(Level.OVERWORLD, null, 0.0F, true, false);
        // The respawned player carries the flag, so 120 ticks bring neither a transfer nor a
        // single action-bar line.
        ServerPlayer respawned = server.respawn(player);
        TestGame.tick(server, 120);
        assertSame(server.overworld(), respawned.m_284548_());
        assertEquals(List.of(), TestGame.texts(respawned, true));
    }

    @Test
    void aPlayerFoundInTheMiniverseIsFlaggedWithItsRespawnPoint() {
        ServerPlayer player = TestGame.playerInMiniverse(server, 30.5, 70.0, -9.5);
        TestGame.tick(server, 20);

        assertTrue(player.getPersistentData().m_128469_("PlayerPersisted").m_128471_(FLAG));
        // Block coordinates floor the position: -9.5 becomes -10 and 30.5 becomes 30.
        assertEquals(new BlockPos(30, 70, -10), player.getRespawnPosition());
        assertEquals(1, player.getMessages().size(), "only the login line, no intro");
    }
}
