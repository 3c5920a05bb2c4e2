/*
 * Adds periodic ambience for server players in the miniverse dimension. At the END phase of a
 * player tick, at most once every 50 values of f_19797_, it spawns particles near the player and
 * sometimes plays an ambient sound. Checks run in a fixed order: the dimension first, then whether
 * m_20186_() is below 32, then the radius from the level spawn, which picks one of five bands, the
 * innermost of them silent.
 */
package com.garlanix.atomcraftminiverse.event;

import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniverseZoneAmbienceHandler {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Skips START so each tick is handled once, and skips any player that is not a
        // ServerPlayer, since the level used below is a ServerLevel.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Only ticks where f_19797_ is a multiple of 50 continue, e.g. 0, 50, 100; every other
        // tick returns here.
        if (player.f_19797_ % 50 != 0) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) {
            return;
        }

        // Horizontal distance from the world spawn picks the ambience zone
        BlockPos spawn = level.m_220360_();
        double dx = player.m_20185_() - spawn.m_123341_();
        double dz = player.m_20189_() - spawn.m_123343_();
        // Example: dx = 120, dz = 160 gives radial = 200, which falls into the 150 to 320 band
        // below.
        double radial = Math.sqrt(dx * dx + dz * dz);
        RandomSource random = level.f_46441_;

        // A single random point per pulse, reused by whichever band fires.
        double px = player.m_20185_() + (random.m_188500_() - 0.5D) * 14.0D;
        double py = player.m_20186_() + 1.0D + random.m_188500_() * 3.0D;
        double pz = player.m_20189_() + (random.m_188500_() - 0.5D) * 14.0D;

        // Checked before radial, so below 32 this ambience plays even within 50 of spawn, where
        // nothing plays otherwise.
        if (player.m_20186_() < 32.0D) {
            level.m_8767_(ParticleTypes.f_123783_, px, py, pz, 2, 3.0D, 1.5D, 3.0D, 0.01D);
            if (random.m_188501_() < 0.06F) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11742_.m_203334_(), SoundSource.AMBIENT, 0.18F, 0.7F);
            }
            return;
        }

        if (radial < 50.0D) {
            return;
        }

        if (radial < 150.0D) {
            level.m_8767_(ParticleTypes.f_175833_, px, py, pz, 1, 3.0D, 1.5D, 3.0D, 0.0D);
            return;
        }

        if (radial < 320.0D) {
            level.m_8767_(ParticleTypes.f_123790_, px, py, pz, 2, 3.0D, 2.0D, 3.0D, 0.01D);
            return;
        }

        if (radial < 560.0D) {
            level.m_8767_(ParticleTypes.f_123783_, px, py, pz, 2, 3.0D, 2.0D, 3.0D, 0.01D);
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 2.0D, 1.0D, 2.0D, 0.005D);
            if (random.m_188501_() < 0.04F) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12219_.m_203334_(), SoundSource.AMBIENT, 0.15F, 1.2F);
            }
            return;
        }

        // Reached only when radial is 560 or more.
        level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 2, 3.0D, 2.0D, 3.0D, 0.008D);
        level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 2, 3.0D, 2.0D, 3.0D, 0.02D);
        if (random.m_188501_() < 0.06F) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11901_.m_203334_(), SoundSource.AMBIENT, 0.14F, 0.6F);
        }
    }
}
