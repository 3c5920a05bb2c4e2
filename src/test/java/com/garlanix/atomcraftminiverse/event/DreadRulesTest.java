/*
 * Exercises the dread rules on one server. A player deep underground gets the forced introduction
 * line, and the next unforced line is held back 6000 ticks. A monster five blocks from a second
 * player, behind a toggled wall, drives a heartbeat whose volume rises, falls back and rises
 * again, then a breath behind the player and silence. A third player who turns to face a glimpse
 * gets a single stinger and no new line.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class DreadRulesTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own server.
     */
    private final MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
    private final ServerLevel miniverse = TestGame.miniverse(server);

    /**
     * Three blocks tall at x 203, between the stalked player at 200.5 and the monster placed at
     * 205.5; standing picks the first block type, otherwise the second.
     */
    private void wall(boolean standing) {
        for (int y = 64; y <= 66; y++) {
            miniverse.m_46597_(new BlockPos(203, y, 0), (standing ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_());
        }
    }

    private List<Level.PlayedSound> sounds(String id) {
        return TestGame.soundsNamed(miniverse, id);
    }

    @Test
    void messagesCoolDownAndTheStalkerBuildsDecaysAndResetsAndALookResolvesAGlimpse() {
        // The dread sounds must be registered before any tick can play them.
        TestGame.registerSounds(DreadTest.SOUNDS);
        // The three players sit far apart so each drives a separate part of the test: x 200.5, x
        // -200.5 and a point 400 blocks out at y 20.
        ServerPlayer stalked = TestGame.playerInMiniverse(server, 200.5, 64.0, 0.5);
        ServerPlayer watcher = TestGame.playerInMiniverse(server, -200.5, 64.0, 0.5);
        ServerPlayer deep = TestGame.playerInMiniverse(server, 0.5, 20.0, -400.5);

        // The forced introduction holds back the next unforced line for 6000 ticks.
        while (TestGame.texts(deep, true).size() < 3) {
            TestGame.tick(server, 1);
        }
        assertEquals("the dark here is older than the lab", TestGame.texts(deep, true).get(1));
        // The deep player is introduced at tick 7, so its next line comes at tick 6007 at the
        // earliest.
        assertTrue(miniverse.m_46467_() >= 6007, "introduced at tick 7, next line at " + miniverse.m_46467_());

        Monster monster = new Monster(new EntityType<>(Monster::new), miniverse);
        monster.m_7678_(205.5, 64.0, 0.5, 0.0F, 0.0F);
        miniverse.m_7967_(monster);

        wall(true);
        // 60 ticks walled, 40 open, then 100 walled again, before the heartbeats are read.
        TestGame.tick(server, 60);
        wall(false);
        TestGame.tick(server, 40);
        wall(true);
        TestGame.tick(server, 100);
        List<Float> volumes = sounds("atomcraft:heartbeat").stream().map(Level.PlayedSound::volume).toList();
        // Each beat is 0.09 louder than the last, except one step back from 0.62 to 0.53 and a
        // final step of 0.05 to 0.85.
        float[] expected = { 0.44F, 0.53F, 0.62F, 0.53F, 0.62F, 0.71F, 0.80F, 0.85F };
        assertEquals(expected.length, volumes.size(), volumes.toString());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], volumes.get(i), 1.0E-4);
        }
        Level.PlayedSound breath = sounds("atomcraft:breath").get(0);
        // Only z is checked: the breath must play at a lower z than the stalked player.
        assertTrue(breath.z() < stalked.m_20189_(), "behind a player looking south");
        assertTrue(TestGame.texts(stalked, true).contains("it is right behind you"));
        TestGame.tick(server, 1000);
        // No further heartbeat plays in the next 1000 ticks.
        assertEquals(expected.length, sounds("atomcraft:heartbeat").size(), "quiet after the breath");

        // A glimpse looked at straight resolves with a stinger and no whisper or line.
        int seen = miniverse.particles.size();
        Level.SentParticles glimpse = null;
        while (glimpse == null) {
            TestGame.tick(server, 1);
            // Only particles sent since seen are searched, for a burst of 22 of this type within
            // 14 blocks of the watcher on the x axis alone.
            glimpse = miniverse.particles.subList(seen, miniverse.particles.size()).stream().filter(sent -> sent.count() == 22 && sent.type() == ParticleTypes.f_123762_
                    && Math.abs(sent.x() - watcher.m_20185_()) < 14.0).findFirst().orElse(null);
        }
        int lines = TestGame.texts(watcher, true).size();
        // Turns the watcher to face the glimpse with yaw = atan2(-dx, dz) in degrees; a glimpse at
        // dx 10, dz 0 gives -90, and one straight along +z gives 0.
        float yaw = (float) Math.toDegrees(Math.atan2(-(glimpse.x() - watcher.m_20185_()), glimpse.z() - watcher.m_20189_()));
        watcher.m_7678_(watcher.m_20185_(), watcher.m_20186_(), watcher.m_20189_(), yaw, 0.0F);
        TestGame.tick(server, 80);
        // Exactly one stinger across the whole level, and the watcher's action-bar line count is
        // unchanged.
        assertEquals(1, sounds("atomcraft:stinger").size());
        assertEquals(lines, TestGame.texts(watcher, true).size());
    }
}
