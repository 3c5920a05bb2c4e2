/*
 * Moves a player who has never been in the miniverse there through a staged sequence driven by
 * player ticks. Login and respawn call queueInitialTransfer, which starts the intro and, once per
 * server run, fills a static queue of miniverse chunks around the spawn. On each tick,
 * onPlayerTick runs the intro effects and cues and drains that queue a few chunks at a time. It
 * waits until the queue is empty, or until 1200 intro ticks have passed, then plays a short final
 * beat and switches to TRANSFER_PENDING. From then on continueTransfer calls tryBootstrap every
 * tick until the teleport succeeds and the one-way flag is set. Per-player progress lives in the
 * top-level persistent data; the chunk queue is shared by every player.
 */
package com.garlanix.atomcraftminiverse.event;

import com.garlanix.atomcraftminiverse.AtomCraftMiniverseMod;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;
import com.garlanix.atomcraftminiverse.world.MiniverseSafeSpawn;
import com.garlanix.atomcraftminiverse.world.MiniverseSpawnArea;
import com.garlanix.atomcraftminiverse.world.OptionalWorldGenHook;

import java.util.ArrayDeque;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Moves each player into the miniverse once, when they are first seen outside it: a 60-tick
 * scripted freeze, a wait for shared chunk prep, an 18-tick final beat, then per-tick transfer
 * attempts. HAS_SPAWNED_IN_MINIVERSE is one-way and stops all of it; it lives in the PlayerPersisted
 * part of the persistent data, the only part the new player object keeps on respawn.
 */
@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniverseSpawnHandler {

    /**
     * Read and written only through persistedData; every other key here lives in the top-level
     * persistent data, which a respawned player starts without.
     */
    private static final String HAS_SPAWNED_IN_MINIVERSE = "atomcraft_has_spawned_in_miniverse";
    private static final String INTRO_ACTIVE = "atomcraft_intro_active";
    private static final String INTRO_TICKS = "atomcraft_intro_ticks";
    private static final String TRANSFER_PENDING = "atomcraft_transfer_pending";
    private static final String TRANSFER_RETRY_TICKS = "atomcraft_transfer_retry_ticks";
    /**
     * Holds the intro tick at which the final beat started; 0 means not started, which is safe
     * because the beat is locked only at introTicks of 60 or more.
     */
    private static final String FINAL_BEAT_START = "atomcraft_transfer_final_beat";
    private static final int INTRO_DURATION_TICKS = 60;
    private static final int TRANSFER_RETRY_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            queueInitialTransfer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            queueInitialTransfer(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // A respawn creates a new player object whose tick count starts over, so this delay
        // repeats after each respawn.
        if (player.f_19797_ < 20) return; // skip the player's first second

        // A player already in the miniverse is handled here: on the first such tick their respawn
        // point is set to their current block and the one-way flag is set, which covers arrival by
        // any route.
        if (player.m_284548_().m_46472_().equals(MiniverseDimensions.MINIVERSE)) {
            // Runs on every tick for every player in the miniverse.
            MiniverseSpawnArea.clearLegacyStarterLabBlocks(player.m_284548_());
            if (!persistedData(player).m_128471_(HAS_SPAWNED_IN_MINIVERSE)) {
                BlockPos pos = BlockPos.m_274446_(player.m_20182_());
                player.m_9158_(MiniverseDimensions.MINIVERSE, pos, 0.0F, true, false);
                persistedData(player).m_128379_(HAS_SPAWNED_IN_MINIVERSE, true);
            }
            // Drops any intro or transfer keys left over, so a player who is already inside never
            // resumes the sequence.
            clearTransferState(player);
            return;
        }

        // Once flagged, a player who leaves the miniverse is never pulled back.
        if (persistedData(player).m_128471_(HAS_SPAWNED_IN_MINIVERSE)) return;

        if (player.getPersistentData().m_128471_(TRANSFER_PENDING)) {
            continueTransfer(player);
            return;
        }

        // Fallback for players no login or respawn hook started; the first intro tick then runs on
        // the next tick.
        if (!player.getPersistentData().m_128471_(INTRO_ACTIVE)) {
            startCompressionSequence(player);
            return;
        }

        // The count is read before the increment, so runCompressionSequence sees 0, 1, 2 and so
        // on, while the checks below see the value after the increment (the first check passes at
        // 60, after intro tick 59 ran).
        int introTicks = player.getPersistentData().m_128451_(INTRO_TICKS);
        runCompressionSequence(player, introTicks);
        introTicks++;
        player.getPersistentData().m_128405_(INTRO_TICKS, introTicks);

        if (introTicks >= INTRO_DURATION_TICKS) {
            // The queue is global, so prep driven by any player counts as ready for this one.
            boolean prepReady = PREP_QUEUE.isEmpty();
            int finalBeatTicks = player.getPersistentData().m_128451_(FINAL_BEAT_START);
            if (finalBeatTicks == 0) {
                // The intro counter keeps rising while prep waits, so after 1200 ticks (60 s) the
                // beat proceeds anyway; tryBootstrap still refuses to place the player until the
                // queue drains.
                if (prepReady || introTicks >= 1200) {
                    // For example, a lock at tick 60 makes the hand-off happen when the counter
                    // reaches 78.
                    player.getPersistentData().m_128405_(FINAL_BEAT_START, introTicks);
                    player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.4f, 0.7f);
                    player.m_5661_(Component.m_237113_("Transfer locked - engaging").m_130940_(ChatFormatting.AQUA), true);
                    return;
                }
                // Prep progress is shown on ticks 60, 75, 90 and so on, while the wait lasts.
                if (introTicks % 15 == 0) {
                    showPrepProgress(player);
                }

                // show progress and soft tick while prep continues
                if (introTicks % 40 == 0) {
                    player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11822_, SoundSource.PLAYERS, 0.22f, 0.85f);
                }
                return;
            }

            // Holds the final beat for 18 ticks after the lock before the hand-off.
            if (introTicks < finalBeatTicks + 18) return;

            // Swap the intro keys for transfer keys, then make the first attempt in this same
            // tick.
            player.getPersistentData().m_128473_(INTRO_ACTIVE);
            player.getPersistentData().m_128473_(INTRO_TICKS);
            player.getPersistentData().m_128473_(FINAL_BEAT_START);
            player.getPersistentData().m_128379_(TRANSFER_PENDING, true);
            player.getPersistentData().m_128405_(TRANSFER_RETRY_TICKS, 0);
            continueTransfer(player);
        }
    }

    private static void startCompressionSequence(ServerPlayer player) {
        clearTransferState(player);
        player.getPersistentData().m_128379_(INTRO_ACTIVE, true);
        player.getPersistentData().m_128405_(INTRO_TICKS, 0);
        player.m_5661_(Component.m_237113_("Compression sequence starting..."), true);
        beginIncrementalPrep(player);
    }

    /**
     * Holds chunk X and Z as long pairs; static, so all players drain it and it survives until the
     * server stops.
     */
    private static final ArrayDeque<long[]> PREP_QUEUE = new ArrayDeque<>();
    /**
     * Cleared when the server stops, so the queue is filled at most once per world. Later players
     * find it empty and pass the prep wait at once.
     */
    private static boolean prepQueued = false;
    /**
     * Not reset on server stop; it is the denominator for the progress percentage.
     */
    private static int prepTotal = 0;

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        prepQueued = false;
        PREP_QUEUE.clear();
    }

    private static void showPrepProgress(ServerPlayer player) {
        if (prepTotal <= 0) {
            return;
        }
        // Example: 81 queued and 40 left gives done = 41 and 41 * 100 / 81 = 50%; the value is
        // capped at 99 so 100% never shows before the lock message.
        int done = prepTotal - PREP_QUEUE.size();
        int percent = (int) ((100L * done) / prepTotal);
        player.m_5661_(Component.m_237113_("Compressing... " + Math.min(99, percent) + "%")
                .m_130940_(ChatFormatting.GOLD), true);
    }

    private static void beginIncrementalPrep(ServerPlayer player) {
        if (prepQueued) {
            return;
        }
        // If the miniverse level is missing, prepQueued stays false and a later player's start
        // tries again.
        ServerLevel miniverse = player.f_8924_.m_129880_(MiniverseDimensions.MINIVERSE);
        if (miniverse == null) {
            return;
        }
        prepQueued = true;
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and floors
        // negatives, so -1 gives -1.
        int centerChunkX = miniverse.m_220360_().m_123341_() >> 4;
        int centerChunkZ = miniverse.m_220360_().m_123343_() >> 4;
        // queue chunks ring by ring outward from the spawn chunk
        for (int radius = 0; radius <= 4; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only cells on the square ring of this radius: 1 chunk at radius 0 and
                    // 8r chunks at radius r, 81 chunks (a 9x9 square) in all.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    PREP_QUEUE.add(new long[] { centerChunkX + dx, centerChunkZ + dz });
                }
            }
        }
        prepTotal = PREP_QUEUE.size();
        // prepareSpawnArea runs here when the queue is filled and again before each placement in
        // tryBootstrap.
        MiniverseSpawnArea.prepareSpawnArea(miniverse);
    }

    private static void tickIncrementalPrep(ServerPlayer player) {
        if (PREP_QUEUE.isEmpty()) {
            return;
        }
        ServerLevel miniverse = player.f_8924_.m_129880_(MiniverseDimensions.MINIVERSE);
        if (miniverse == null) {
            PREP_QUEUE.clear();
            return;
        }
        // Takes at most 3 chunks per call; a transferring player calls this twice per tick (in
        // continueTransfer and in tryBootstrap), and every frozen player drains the same queue.
        for (int i = 0; i < 3 && !PREP_QUEUE.isEmpty(); i++) {
            long[] chunk = PREP_QUEUE.poll();
            try {
                // A failing chunk is logged and not re-queued, so it still counts as done for
                // progress and readiness.
                OptionalWorldGenHook.populateChunk(miniverse, (int) chunk[0], (int) chunk[1]);
            } catch (Exception e) {
                AtomCraftMiniverseMod.LOGGER.warn("Incremental spawn prep failed for chunk {},{}", chunk[0], chunk[1], e);
            }
        }
    }

    private static void queueInitialTransfer(ServerPlayer player) {
        if (player.m_284548_().m_46472_().equals(MiniverseDimensions.MINIVERSE)) return;
        if (persistedData(player).m_128471_(HAS_SPAWNED_IN_MINIVERSE)) return;
        // Keeps a running sequence from restarting; after a respawn these top-level keys are gone,
        // so the sequence starts over.
        if (player.getPersistentData().m_128471_(INTRO_ACTIVE) || player.getPersistentData().m_128471_(TRANSFER_PENDING)) return;
        startCompressionSequence(player);
    }

    private static void runCompressionSequence(ServerPlayer player, int introTicks) {
        tickIncrementalPrep(player);
        // Motion is zeroed and the entity flagged on every tick, so the zeroed motion reaches the
        // client and the player stays in place.
        player.m_20334_(0.0, 0.0, 0.0);
        player.f_19864_ = true;

        // Each effect lasts 10 ticks and is renewed every tick, so it ends about half a second
        // after the renewals stop unless tryBootstrap removes it first.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 8, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 10, 3, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 10, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 10, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 10, false, false, false));

        // Cues are tied to intro ticks 0, 15, 30, 38, 45 and 55, all within the first 60; ticks
        // spent waiting for prep hit none of them.
        if (introTicks == 0) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.35f, 0.75f);
            player.m_5661_(Component.m_237113_("Compression sequence engaged").m_130940_(ChatFormatting.AQUA), true);
        } else if (introTicks == 15) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.4f, 0.6f);
            player.m_5661_(Component.m_237113_("Mass reduction in progress...").m_130940_(ChatFormatting.AQUA), true);
        } else if (introTicks == 30) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.35f, 1.3f);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11822_, SoundSource.PLAYERS, 0.3f, 0.9f);
            player.m_5661_(Component.m_237113_("Lab scale divergence detected").m_130940_(ChatFormatting.AQUA), true);
        } else if (introTicks == 38) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 0.3f, 1.5f);
        } else if (introTicks == 45) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.45f, 1.4f);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12288_, SoundSource.PLAYERS, 0.18f, 1.6f);
            player.m_5661_(Component.m_237113_("Transfer imminent").m_130940_(ChatFormatting.AQUA), true);
        } else if (introTicks == 55) {
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.4f, 0.7f);
        }
    }

    private static void continueTransfer(ServerPlayer player) {
        tickIncrementalPrep(player);
        player.m_20334_(0.0, 0.0, 0.0);
        player.f_19864_ = true;

        // The same freeze as the intro, but with one effect fewer.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 8, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 10, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 10, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 10, false, false, false));

        int retryTicks = player.getPersistentData().m_128451_(TRANSFER_RETRY_TICKS);
        // Skips retry 0 and then shows the message every 60 retries (3 s).
        if (retryTicks % 60 == 0 && retryTicks > 0) {
            player.m_5661_(Component.m_237113_("Stabilizing transfer corridor..."), true);
        }
        tryBootstrap(player);
        player.getPersistentData().m_128405_(TRANSFER_RETRY_TICKS, retryTicks + 1);
    }

    private static void tryBootstrap(ServerPlayer player) {
        if (persistedData(player).m_128471_(HAS_SPAWNED_IN_MINIVERSE)) return;
        try {
            ServerLevel miniverse = player.f_8924_.m_129880_(MiniverseDimensions.MINIVERSE);
            if (miniverse == null) {
                // The log line follows the player's tick count, so while the level is missing it
                // repeats at most once every 100 ticks.
                if (player.f_19797_ % 100 == 0) {
                    AtomCraftMiniverseMod.LOGGER
                            .warn("Auto-spawn could not find miniverse for {}. Loaded levels: {}",
                                    player.m_36316_().getName(), describeLevels(player));
                }
                return;
            }

            // Finish the queued chunk prep before placing the player.
            if (!PREP_QUEUE.isEmpty()) {
                tickIncrementalPrep(player);
                if (!PREP_QUEUE.isEmpty()) {
                    return;
                }
            }
            MiniverseSpawnArea.prepareSpawnArea(miniverse);
            MiniverseSpawnArea.clearLegacyStarterLabBlocks(miniverse);
            // The search starts from the miniverse's shared spawn position.
            BlockPos spawn = MiniverseSafeSpawn.findSafeSpawn(miniverse, miniverse.m_220360_());

            // Centres the player on the block in X and Z and keeps their current yaw and pitch.
            player.m_8999_(miniverse, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    player.m_146908_(), player.m_146909_());
            // Removes the freeze effects at once instead of letting them run out.
            player.m_21195_(MobEffects.f_19597_);
            player.m_21195_(MobEffects.f_19599_);
            player.m_21195_(MobEffects.f_19604_);
            player.m_21195_(MobEffects.f_216964_);
            player.m_21195_(MobEffects.f_19606_);

            miniverse.m_5594_(null, spawn, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.45f, 1.15f);
            miniverse.m_8767_(ParticleTypes.f_123810_, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.2,
                    spawn.m_123343_() + 0.5, 30, 0.7, 0.9, 0.7, 0.02);
            // The landing block becomes the player's forced respawn point in the miniverse.
            player.m_9158_(MiniverseDimensions.MINIVERSE, spawn, 0.0f, true, false);
            AtomCraftMiniverseMod.LOGGER.info(
                    "Auto-spawn moved {} to miniverse at {}", player.m_36316_().getName(), spawn);
            // The flag is set only after the teleport; if an earlier step throws, TRANSFER_PENDING
            // stays set and the next tick tries again.
            persistedData(player).m_128379_(HAS_SPAWNED_IN_MINIVERSE, true);
            clearTransferState(player);
        } catch (Exception exception) {
            AtomCraftMiniverseMod.LOGGER.error("Auto-spawn failed for {}", player.m_36316_().getName(), exception);
        }
    }

    private static void clearTransferState(ServerPlayer player) {
        player.getPersistentData().m_128473_(INTRO_ACTIVE);
        player.getPersistentData().m_128473_(INTRO_TICKS);
        player.getPersistentData().m_128473_(TRANSFER_PENDING);
        player.getPersistentData().m_128473_(TRANSFER_RETRY_TICKS);
    }

    /**
     * Creates and stores the sub-tag when it is absent, so that writes to the returned compound
     * land in the player's stored data and not in a detached tag.
     */
    private static CompoundTag persistedData(ServerPlayer player) {
        if (!player.getPersistentData().m_128441_(Player.PERSISTED_NBT_TAG)) {
            player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Joins the ids of all loaded levels with ", " for the warning log.
     */
    private static String describeLevels(ServerPlayer player) {
        StringBuilder builder = new StringBuilder();
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            if (!builder.isEmpty()) {
                builder.append(", ");
            }
            builder.append(level.m_46472_().m_135782_());
        }
        return builder.toString();
    }
}
