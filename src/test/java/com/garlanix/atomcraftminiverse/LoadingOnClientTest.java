/*
 * Checks that loading the mod for the client side registers exactly eight classes on the Forge
 * event bus, among them the heat overlay and the compression effects.
 */
package com.garlanix.atomcraftminiverse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garlanix.atomcraftminiverse.client.MiniverseCompressionEffects;
import com.garlanix.atomcraftminiverse.client.MiniverseHeatOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class LoadingOnClientTest {
    @Test
    void clientRegistersTheHandlersAndTheTwoClientClasses() {
        TestGame.start(Dist.CLIENT);

        // The count is exact, so one class more or fewer fails even when both client classes are
        // present.
        assertEquals(8, MinecraftForge.EVENT_BUS.getRegistered().size());
        assertEquals(true, MinecraftForge.EVENT_BUS.getRegistered().contains(MiniverseHeatOverlay.class));
        assertEquals(true, MinecraftForge.EVENT_BUS.getRegistered().contains(MiniverseCompressionEffects.class));
    }
}
