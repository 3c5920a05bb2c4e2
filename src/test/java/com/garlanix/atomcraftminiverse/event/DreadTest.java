/*
 * Runs 5900 server ticks with three players in the miniverse and checks who meets the dread. A
 * player 200 blocks out hears the beat sounds and sees a glimpse. A player 400 blocks out at y 20
 * gets the introduction line and at least two drones. A player 100 blocks out gets none of it.
 * Breaking blocks under the far player must then add deepslate step sounds within 60 ticks.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class DreadTest {
    /**
     * Paths registered under atomcraft by both dread tests before ticking.
     */
    static final String[] SOUNDS = { "whisper", "distant_knock", "wail", "heartbeat", "breath", "stinger", "deep_drone", "storm_rumble" };

    static long soundsNear(ServerLevel level, ServerPlayer player, Set<String> ids) {
        // Counts level sounds with one of the ids within 20 blocks of the player on x and z;
        // height is ignored.
        return level.sounds.stream().filter(sound -> ids.contains(sound.sound().toString())
                && Math.hypot(sound.x() - player.m_20185_(), sound.z() - player.m_20189_()) < 20.0).count();
    }

    @Test
    void farPlayersHearTheMiniverseAndDeepOnesMeetTheDarkButNobodyNearTheSpawn() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        TestGame.registerSounds(SOUNDS);
        ServerLevel miniverse = TestGame.miniverse(server);
        ServerPlayer near = TestGame.playerInMiniverse(server, 100.5, 64.0, 0.5);
        ServerPlayer far = TestGame.playerInMiniverse(server, 0.5, 64.0, 200.5);
        ServerPlayer deep = TestGame.playerInMiniverse(server, -400.5, 20.0, 0.5);

        TestGame.tick(server, 5900);
        // The beat sounds, including one vanilla footstep id.
        Set<String> beats = Set.of("atomcraft:whisper", "atomcraft:distant_knock", "atomcraft:wail", "minecraft:block.deepslate.step");
        assertTrue(soundsNear(miniverse, far, beats) > 0);
        assertTrue(miniverse.particles.stream().anyMatch(sent -> sent.count() == 22
                && Math.hypot(sent.x() - far.m_20185_(), sent.z() - far.m_20189_()) < 14.0), "a glimpse");
        assertEquals("the dark here is older than the lab", TestGame.texts(deep, true).get(1));
        assertTrue(soundsNear(miniverse, deep, Set.of("atomcraft:deep_drone")) >= 2, "the introduction and a darkness pulse");
        assertEquals(0, soundsNear(miniverse, near, beats));
        // The near player's only action-bar line is the login line.
        assertEquals(List.of("Compression sequence starting..."), TestGame.texts(near, true));

        // Breaking blocks far out may schedule echo footsteps that play a little later.
        long steps = soundsNear(miniverse, far, Set.of("minecraft:block.deepslate.step"));
        for (int i = 0; i < 200; i++) {
            // 200 breaks of the block under the far player's feet.
            server.breakBlock(far, new BlockPos(0, 63, 200));
        }
        // The 60 ticks let delayed steps play.
        TestGame.tick(server, 60);
        assertTrue(soundsNear(miniverse, far, Set.of("minecraft:block.deepslate.step")) > steps);
    }
}
