/*
 * Checks heat on the server over 120 ticks: a player at x 60.5 loses health and gains exhaustion,
 * while players at x 20 and in the lab are untouched.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class HeatDamageTest {
    @Test
    void pastTheSafeRadiusThePlayerTiresAndBurnsAtTheTiersInterval() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        ServerPlayer far = TestGame.playerInMiniverse(server, 60.5, 64.0, 0.0);
        ServerPlayer near = TestGame.playerInMiniverse(server, 20.0, 64.0, 0.0);
        ServerPlayer inLab = TestGame.playerInMiniverse(server, 2.5, 64.0, 2.5);

        TestGame.tick(server, 120);

        // Tier 3 with 35.5 blocks of overflow and no suit: 2 damage every 30 ticks, exhaustion every 40.
        assertEquals(12.0F, far.getHealth());
        // 120 / 40 = 3 applications of 0.45 + 35.5 / 105, about 0.788 each and 2.364 in total;
        // 60.5 less the 35.5 overflow leaves the first 25 blocks unpenalised.
        assertEquals(3 * (0.45F + 35.5F / 105.0F), far.getExhaustion(), 1.0E-4);
        // x 20 and the lab both lie within those 25 blocks.
        for (ServerPlayer safe : new ServerPlayer[] { near, inLab }) {
            assertEquals(20.0F, safe.getHealth());
            assertEquals(0.0F, safe.getExhaustion());
        }
    }
}
