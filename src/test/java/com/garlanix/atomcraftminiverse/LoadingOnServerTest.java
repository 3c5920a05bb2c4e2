/*
 * Checks the dedicated-server side. The mod must report as loaded, the event bus must hold exactly
 * the six handler classes and no client class, and the miniverse level must exist. A login
 * followed by 20 ticks must already show the second intro line, which proves events reach the
 * handlers.
 */
package com.garlanix.atomcraftminiverse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.garlanix.atomcraftminiverse.event.MiniverseDreadHandler;
import com.garlanix.atomcraftminiverse.event.MiniverseHeatHandler;
import com.garlanix.atomcraftminiverse.event.MiniversePhaseStormHandler;
import com.garlanix.atomcraftminiverse.event.MiniverseResonanceSurgeHandler;
import com.garlanix.atomcraftminiverse.event.MiniverseSpawnHandler;
import com.garlanix.atomcraftminiverse.event.MiniverseZoneAmbienceHandler;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class LoadingOnServerTest {
    @Test
    void dedicatedServerRegistersTheSixHandlersAndTheirEventsReachThem() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);

        assertTrue(ModList.get().isLoaded(AtomCraftMiniverseMod.MOD_ID));
        // Set.copyOf drops order and duplicates, so only which classes are registered is compared.
        assertEquals(Set.of(MiniverseSpawnHandler.class, MiniverseHeatHandler.class, MiniverseDreadHandler.class,
                MiniversePhaseStormHandler.class, MiniverseResonanceSurgeHandler.class, MiniverseZoneAmbienceHandler.class),
                Set.copyOf(MinecraftForge.EVENT_BUS.getRegistered()));
        assertTrue(TestGame.miniverse(server) != null, "the mod's dimension file makes the miniverse level");

        ServerPlayer player = server.login("Tester");
        TestGame.tick(server, 20);
        // Index 1 because the login line, Compression sequence starting..., comes first in the
        // action-bar list.
        assertEquals("Compression sequence engaged", TestGame.texts(player, true).get(1));
    }
}
