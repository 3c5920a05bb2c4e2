/*
 * Runs one scripted session and prints what happens. Mods load for the client side, a server with
 * a fixed seed starts and a player logs in. The game then ticks until the player's level key reads
 * atomcraft:miniverse, saving a frame once the persistent atomcraft_intro_ticks counter reaches
 * 70. Next the player is moved half a block per tick and held until tick 330, and a second frame
 * is saved. Every tick goes through step, which shares the static tick counter and the read
 * cursors messagesSeen and SOUNDS_SEEN with report; none of these is ever reset.
 */
package com.garlanix.atomcraftminiverse.example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host's part for one run: a client with its integrated server loads the mod as Forge
 * would, a player logs in, and the game ticks until the player is in the miniverse; then the player
 * walks out past the safe radius and takes the heat.
 */
public final class MiniverseExample {
    /**
     * Fetched once at class load; sync swaps its level and player fields, and both frame saves
     * render from it.
     */
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    /**
     * How many sounds of each level report has already printed; a level not yet in the map counts
     * as 0, so its whole list prints on first sight.
     */
    private static final Map<Level, Integer> SOUNDS_SEEN = new HashMap<>();
    private static int tick;
    /**
     * Cursor into the player's message list; entries before it are never printed again, so report
     * relies on the list only growing.
     */
    private static int messagesSeen;

    private MiniverseExample() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.loadMods(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(20261217L);
        ServerPlayer player = server.login("Dev");
        System.out.println("[tick 0] logged in " + player.m_36316_().getName() + " in " + player.m_284548_().m_46472_().m_135782_());
        report(server, player);

        boolean compressionSaved = false;
        // Stops at tick 2000 even if the transfer never happens, and the walk below then runs in
        // whatever level the player is in.
        while (!player.m_284548_().m_46472_().m_135782_().toString().equals("atomcraft:miniverse") && tick < 2000) {
            step(server, player);
            // The flag limits this to one frame, taken on the first tick the counter is 70 or
            // more.
            if (!compressionSaved && player.getPersistentData().m_128451_("atomcraft_intro_ticks") >= 70) {
                save(CLIENT.render(0.5F), "miniverse-compression.png");
                System.out.printf("[tick %d] client FOV %.1f, compression frame saved%n", tick, CLIENT.getFov(0.5F));
                compressionSaved = true;
            }
        }
        System.out.printf("[tick %d] arrived in %s at %.1f %.1f %.1f, respawn point %s%n", tick,
                player.m_284548_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.getRespawnPosition());

        // Walk east out of the lab, half a block a tick, to 60 blocks from the spawn, then stand.
        double startX = player.m_20185_();
        float health = player.getHealth();
        float exhaustion = player.getExhaustion();
        // The limit counts from the run's start, so the walk's share depends on arrival: arriving
        // at tick 120 leaves 210 ticks, 120 of them walking (60 / 0.5) and 90 standing.
        while (tick < 330) {
            if (player.m_20185_() < startX + 60.0) {
                // The position is set directly, with yaw -90 and pitch 0 every time, so no
                // movement is simulated.
                player.m_7678_(player.m_20185_() + 0.5, player.m_20186_(), player.m_20189_(), -90.0F, 0.0F);
            }
            step(server, player);
            // Exact comparison against the last printed values, so each tick with any change
            // prints one line.
            if (player.getHealth() != health || player.getExhaustion() != exhaustion) {
                System.out.printf("[tick %d] %.1f blocks out: health %.1f, food exhaustion %.2f%n", tick,
                        player.m_20185_() - startX, player.getHealth(), player.getExhaustion());
                health = player.getHealth();
                exhaustion = player.getExhaustion();
            }
        }
        save(CLIENT.render(0.5F), "miniverse-heat-hud.png");
        System.out.printf("[tick %d] heat HUD frame saved%n", tick);
    }

    /** One game tick: the server, the client's copy of the player synced as the network would, the client. */
    private static void step(MinecraftServer server, ServerPlayer player) {
        // Order matters: the server runs first, the counter moves so logs carry the new tick, and
        // sync hands the client this tick's state before it ticks. Report runs last to catch
        // output from both.
        server.tick();
        tick++;
        sync(player);
        CLIENT.tick();
        report(server, player);
    }

    /** Prints the lines the player was sent and the sounds played since the last report. */
    private static void report(MinecraftServer server, ServerPlayer player) {
        while (messagesSeen < player.getMessages().size()) {
            Player.Message message = player.getMessages().get(messagesSeen++);
            System.out.printf("[tick %d] %s: %s %s%n", tick, message.actionBar() ? "action bar" : "chat",
                    message.text().getString(), ((MutableComponent) message.text()).getStyles());
        }
        for (ServerLevel level : server.m_129785_()) {
            int seen = SOUNDS_SEEN.getOrDefault(level, 0);
            // Only entries past the stored count print, which holds as long as a level's sounds
            // list only grows.
            for (Level.PlayedSound sound : level.sounds.subList(seen, level.sounds.size())) {
                System.out.printf("[tick %d] sound %s (%s, volume %.2f, pitch %.2f) in %s%n", tick, sound.sound(),
                        sound.source(), sound.volume(), sound.pitch(), level.m_46472_().m_135782_());
            }
            SOUNDS_SEEN.put(level, level.sounds.size());
        }
    }

    private static void sync(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // A fresh client level and local player are made only when none exists or the dimension
        // key changed; otherwise the existing local player is updated in place.
        if (CLIENT.f_91073_ == null || !CLIENT.f_91073_.m_46472_().equals(level.m_46472_())) {
            CLIENT.f_91073_ = new ClientLevel(level.m_46472_(), level.m_220360_());
            CLIENT.f_91074_ = new LocalPlayer(CLIENT.f_91073_, player.m_36316_());
        }
        LocalPlayer local = CLIENT.f_91074_;
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        // Clearing before copying drops effects the server has already removed.
        local.getActiveEffectsMap().clear();
        local.getActiveEffectsMap().putAll(player.getActiveEffectsMap());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            local.setItemSlot(slot, player.m_6844_(slot));
        }
        // Copies by index up to the server inventory's size, so the local inventory needs at least
        // that many slots.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            local.m_150109_().setItem(slot, player.m_150109_().m_8020_(slot));
        }
    }

    private static void save(BufferedImage frame, String name) throws IOException {
        // Relative to the working directory; the result of mkdirs is ignored, and ImageIO.write
        // reports a failed write as IOException.
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        ImageIO.write(frame, "png", file);
    }
}
