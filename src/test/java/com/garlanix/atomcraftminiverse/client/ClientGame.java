/*
 * Drives the client alone, with no server. Enter puts a fresh local player into a new client level
 * of a chosen dimension, and introEffects applies the effects that start the compression. Tick
 * advances the client, and blank, pixels and brightness read rendered frames. All of it works on
 * one shared client instance whose fields the tests overwrite.
 */
package com.garlanix.atomcraftminiverse.client;

import java.awt.image.BufferedImage;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

/** The client side of the host for the client tests. */
final class ClientGame {
    /**
     * Every client test mutates this same instance, so anything it keeps across enter calls
     * carries over.
     */
    static final Minecraft MINECRAFT = Minecraft.m_91087_();

    private ClientGame() {
    }

    static LocalPlayer enter(ResourceKey<Level> dimension, double x) {
        // Each call replaces both level and player, so the player starts with no effects and the
        // client sees a dimension change.
        MINECRAFT.f_91073_ = new ClientLevel(dimension, new BlockPos(0, 64, 0));
        // A random UUID makes every entry a new player identity.
        MINECRAFT.f_91074_ = new LocalPlayer(MINECRAFT.f_91073_, new GameProfile(UUID.randomUUID(), "Tester"));
        MINECRAFT.f_91074_.m_7678_(x, 64.0, 0.5, 0.0F, 0.0F);
        return MINECRAFT.f_91074_;
    }

    /** The three effects the server's intro keeps on the player. */
    static void introEffects(LocalPlayer player, int slownessAmplifier) {
        // Only this effect takes the caller's amplifier; CompressionRulesTest uses 7 to show that
        // below 8 nothing starts. Each effect lasts 1000 ticks.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 1000, slownessAmplifier, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 1000, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 1000, 0, false, false, false));
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only the client ticks; nothing on the server side runs.
            MINECRAFT.tick();
        }
    }

    /** True when the first rows of the frame show only the world. */
    static boolean blank(BufferedImage frame, int rows) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                // Every pixel in the rows is compared to the top-left one, so blank means one
                // uniform colour, whatever that colour is.
                if (frame.getRGB(x, y) != frame.getRGB(0, 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    static int[] pixels(BufferedImage frame) {
        // With a null array getRGB allocates one and fills it row by row, width times height ints.
        return frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth());
    }

    static int brightness(BufferedImage frame, int x, int y) {
        int rgb = frame.getRGB(x, y);
        // Sums the red, green and blue bytes, 0 to 765, ignoring alpha; 0xFF102030 gives 16 + 32 +
        // 48 = 96.
        return (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF);
    }
}
