/*
 * Helpers shared by the server-side and client tests. Start loads the mod for a side and builds a
 * server with seed 42. The rest tick that server, reach the miniverse level, place players,
 * register items and sounds under the atomcraft namespace, and filter what players and levels
 * recorded. Start comes first in each test, since the other helpers work on the server and
 * registries it sets up.
 */
package com.garlanix.atomcraftminiverse;

import java.util.List;

import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** The host's part for the tests: loads the mod as Forge would and drives the stand-in game. */
public final class TestGame {
    private TestGame() {
    }

    /**
     * Mods load before the server is built, so what they register is in place for the server's
     * first tick.
     */
    public static MinecraftServer start(Dist side) {
        ModLoader.loadMods(side);
        return new MinecraftServer(42L);
    }

    /**
     * Ticks the server only; client tests drive the client through ClientGame instead.
     */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * LoadingOnServerTest asserts this is not null once the mod is loaded.
     */
    public static ServerLevel miniverse(MinecraftServer server) {
        return server.m_129880_(MiniverseDimensions.MINIVERSE);
    }

    /** A player who logs in and is put into the miniverse before the first-join sequence starts. */
    public static ServerPlayer playerInMiniverse(MinecraftServer server, double x, double y, double z) {
        ServerPlayer player = server.login("Tester");
        // The move happens before any tick, so the first-join handler finds the player already in
        // the miniverse; FirstJoinTransferTest shows such a player is flagged and gets no intro.
        player.m_8999_(miniverse(server), x, y, z, 0.0F, 0.0F);
        return player;
    }

    public static List<String> texts(Player player, boolean actionBar) {
        // Keeps arrival order; true gives action-bar lines, false gives chat lines.
        return player.getMessages().stream().filter(message -> message.actionBar() == actionBar)
                .map(message -> message.text().getString()).toList();
    }

    public static Item registerItem(String path) {
        // The same id serves as the item's own id and its registry key.
        Item item = new Item(new ResourceLocation("atomcraft", path));
        ForgeRegistries.ITEMS.register(new ResourceLocation("atomcraft", path), item);
        return item;
    }

    public static void registerSounds(String... paths) {
        for (String path : paths) {
            ResourceLocation id = new ResourceLocation("atomcraft", path);
            // Each sound's own id equals its registry key, atomcraft: plus the path.
            ForgeRegistries.SOUND_EVENTS.register(id, new SoundEvent(id));
        }
    }

    public static List<Level.PlayedSound> soundsNamed(ServerLevel level, String id) {
        // Matches the full namespaced string, so callers pass atomcraft:heartbeat, not heartbeat.
        return level.sounds.stream().filter(sound -> sound.sound().toString().equals(id)).toList();
    }
}
