/*
 * Checks the zone ambience pulse on a dedicated server with six players placed across the
 * miniverse. For each player, the test collects the five zone particle types that landed within 7
 * blocks on x and z. That set must match the band expected for the player's place, so the position
 * alone decides which particles are sent.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class ZoneAmbienceTest {
    /**
     * Particles outside these five types may also be in the level's list and are filtered out
     * before anything is counted.
     */
    private static final Set<ParticleOptions> ZONE_PARTICLES = Set.of(ParticleTypes.f_123783_, ParticleTypes.f_175833_,
            ParticleTypes.f_123790_, ParticleTypes.f_123810_, ParticleTypes.f_123760_);

    @Test
    void everyFiftyTicksEachPlayerGetsTheParticlesOfItsBand() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        ServerLevel miniverse = TestGame.miniverse(server);
        // Places lie at least 30 blocks apart, so no 7-block window takes in another player's
        // particles; player 0 stands at y 20 rather than 64.
        double[][] places = { { 0.5, 20.0, 0.5 }, { 30.5, 64.0, 0.5 }, { 100.5, 64.0, 0.5 }, { 0.5, 64.0, 200.5 },
                { -400.5, 64.0, 0.5 }, { 0.5, 64.0, -600.5 } };
        List<Set<ParticleOptions>> bands = List.of(Set.of(ParticleTypes.f_123783_), Set.of(), Set.of(ParticleTypes.f_175833_),
                Set.of(ParticleTypes.f_123790_), Set.of(ParticleTypes.f_123783_, ParticleTypes.f_123810_),
                Set.of(ParticleTypes.f_123810_, ParticleTypes.f_123760_));
        ServerPlayer[] players = new ServerPlayer[places.length];
        for (int i = 0; i < places.length; i++) {
            players[i] = TestGame.playerInMiniverse(server, places[i][0], places[i][1], places[i][2]);
        }

        // 49 ticks send no zone particles and the 50th sends them, so the first pulse falls on
        // tick 50.
        TestGame.tick(server, 49);
        assertEquals(0, miniverse.particles.stream().filter(sent -> ZONE_PARTICLES.contains(sent.type())).count());
        TestGame.tick(server, 1);
        // Player 1, 30 blocks out along x, expects an empty set: no zone particle reaches its
        // window.
        for (int i = 0; i < players.length; i++) {
            ServerPlayer player = players[i];
            Set<ParticleOptions> near = miniverse.particles.stream().filter(sent -> ZONE_PARTICLES.contains(sent.type())
                    && Math.abs(sent.x() - player.m_20185_()) <= 7.0 && Math.abs(sent.z() - player.m_20189_()) <= 7.0)
                    .map(Level.SentParticles::type).collect(Collectors.toSet());
            assertEquals(bands.get(i), near, "player " + i);
        }
    }
}
