/*
 * Runs one global phase-storm cycle for the MINIVERSE level on each server level tick. The calm
 * countdown only advances while the level has players. When it reaches zero, a 1200-tick storm
 * begins with a broadcast and a rumble. During the storm, players more than 150 blocks from spawn
 * get particles, rare sounds and wisp spawns. When the storm ends, a new calm of 24000 to 35999
 * ticks begins. The static state is shared, and `isStormActive` is read by the dread handler to
 * raise its odds.
 */
package com.garlanix.atomcraftminiverse.event;

import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniversePhaseStormHandler {

    /**
     * A storm lasts 1200 ticks.
     */
    private static final int STORM_DURATION_TICKS = 20 * 60;
    /**
     * Calm between storms is drawn from 24000 up to, but not including, 36000 ticks.
     */
    private static final int MIN_CALM_TICKS = 20 * 60 * 20;
    private static final int MAX_CALM_TICKS = 20 * 60 * 30;

    /**
     * The first storm comes after 6000 occupied ticks, counted from when this class is
     * initialised.
     */
    private static int calmRemaining = 20 * 60 * 5;
    private static int stormRemaining = 0;

    public static boolean isStormActive() {
        return stormRemaining > 0;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) return;

        // `tickStorm` runs before the decrement, so it runs exactly 1200 times per storm, and the
        // calm counter is frozen meanwhile.
        if (stormRemaining > 0) {
            tickStorm(level);
            stormRemaining--;
            if (stormRemaining == 0) {
                broadcast(level, "The phase storm subsides.", ChatFormatting.AQUA);
                // `nextInt(12000)` gives a calm of 24000 to 35999 ticks.
                calmRemaining = MIN_CALM_TICKS + level.f_46441_.m_188503_(MAX_CALM_TICKS - MIN_CALM_TICKS);
            }
            return;
        }

        // An empty level pauses the calm countdown rather than letting a storm start unseen.
        if (level.m_6907_().isEmpty()) return;
        calmRemaining--;
        if (calmRemaining > 0) return;

        stormRemaining = STORM_DURATION_TICKS;
        broadcast(level, "A phase storm rolls across the miniverse - loose energy is condensing!", ChatFormatting.LIGHT_PURPLE);
        for (ServerPlayer p : level.m_6907_()) {
            SoundEvent rumble = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("atomcraft", "storm_rumble"));
            // If the custom rumble lookup returns null, a built-in `SoundEvents` constant plays
            // instead.
            level.m_5594_(null, p.m_20183_(), rumble != null ? rumble : SoundEvents.f_12521_, SoundSource.WEATHER, 0.5f, 0.8f);
        }
    }

    private static void tickStorm(ServerLevel level) {
        RandomSource r = level.f_46441_;
        for (ServerPlayer player : level.m_6907_()) {
            BlockPos spawn = level.m_220360_();
            double dx = player.m_20185_() - spawn.m_123341_();
            double dz = player.m_20189_() - spawn.m_123343_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // This uses the same 150-block horizontal threshold as the dread handler's "far"
            // check.
            if (dist < 150.0d) continue;

            // Particles spawn every 6 ticks within a 24-block square around the player and up to 6
            // blocks above.
            if (level.m_46467_() % 6 == 0) {
                double x = player.m_20185_() + (r.m_188500_() - 0.5) * 24;
                double y = player.m_20186_() + r.m_188500_() * 6;
                double z = player.m_20189_() + (r.m_188500_() - 0.5) * 24;
                level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 1.0, 1.0, 1.0, 0.03);
                level.m_8767_(ParticleTypes.f_175830_, x, y, z, 3, 0.8, 0.8, 0.8, 0.06);
            }

            // A 5% chance every 80 ticks gives, on average, one sound per 1600 ticks.
            if (level.m_46467_() % 80 == 0 && r.m_188501_() < 0.05f) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.WEATHER, 0.3f, 0.7f);
            }

            // Any 1200 consecutive ticks contain exactly six multiples of 200, so each far player
            // gets six spawn attempts per storm.
            if (level.m_46467_() % 200 == 0) {
                trySpawnStormWisp(level, player, r);
            }
        }
    }

    private static void trySpawnStormWisp(ServerLevel level, ServerPlayer player, RandomSource r) {
        EntityType<?> wispType = ForgeRegistries.ENTITY_TYPES.getValue(
                new ResourceLocation("atomcraft", "phase_wisp"));
        // The entity type registry answers the pig for an id nothing registered.
        if (wispType == null || wispType == EntityType.f_20510_) return;

        // No wisp is spawned if four or more Mobs of the wisp type are already within the player's
        // box grown by 32 blocks.
        int nearbyWisps = level.m_6443_(Mob.class, player.m_20191_().m_82400_(32.0),
                e -> e.m_6095_() == wispType).size();
        if (nearbyWisps >= 4) return;

        double angle = r.m_188500_() * Math.PI * 2;
        // The wisp is placed 12 to 22 blocks away horizontally and 2 to 6 blocks above the player.
        double dist = 12.0 + r.m_188500_() * 10.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;
        double y = player.m_20186_() + 2 + r.m_188500_() * 4.0;

        // The new entity is only positioned and added if `m_20615_` yields a Mob; any other
        // result, including null, is skipped.
        if (wispType.m_20615_(level) instanceof Mob mob) {
            mob.m_7678_(x, y, z, 0, 0);
            level.m_7967_(mob);
            level.m_8767_(ParticleTypes.f_123760_, x, y, z, 20, 0.4, 0.4, 0.4, 0.3);
        }
    }

    private static void broadcast(ServerLevel level, String message, ChatFormatting color) {
        // The message goes only to players in this level, not to players in other dimensions.
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(Component.m_237113_(message).m_130940_(color));
        }
    }
}
