/*
 * Checks the auto-spawn path when the mod is listed but its miniverse level is absent. The server
 * holds only the overworld, and a player who logs in still has the overworld as m_284548_ after
 * 300 ticks. The failure is written to standard error with the player's name and the loaded
 * levels. System.err is swapped for an in-memory stream only around the ticks and restored in the
 * finally block, so a failing tick cannot leave it redirected.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.garlanix.atomcraftminiverse.AtomCraftMiniverseMod;
import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class MissingMiniverseTest {
    @Test
    void withoutTheMiniverseLevelThePlayerWaitsAndTheLogNamesTheLevels() {
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        ModList.get().add(AtomCraftMiniverseMod.MOD_ID, null); // the mod without its dimension files
        MinecraftServer server = new MinecraftServer(1L);
        assertNull(TestGame.miniverse(server));
        ServerPlayer player = server.login("Tester");

        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            TestGame.tick(server, 300);
        } finally {
            System.setErr(stderr);
        }
        assertSame(server.overworld(), player.m_284548_());
        // Passing the captured log as the failure message shows what was actually printed if the
        // expected line is missing.
        assertTrue(log.toString().contains("Auto-spawn could not find miniverse for Tester. Loaded levels: minecraft:overworld"), log.toString());
    }
}
