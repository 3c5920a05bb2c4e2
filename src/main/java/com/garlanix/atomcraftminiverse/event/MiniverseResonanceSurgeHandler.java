/*
 * Runs a two-phase timer for the miniverse level: a calm countdown that, at zero, starts a
 * fixed-length surge, and a surge countdown that, at zero, re-arms the calm countdown with a
 * random length. Both counters are static fields shared by the tick and break handlers.
 * onLevelTick alone moves the counters, while onBlockBreak only reads surgeRemaining to decide
 * whether a broken phase ore yields an extra stack. Nothing is saved, so the counters last only as
 * long as the loaded class.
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Periodic resonance surges in the miniverse.
 *
 * Calm phase: 18000 + rand(12000) ticks = 15-25 min between surges.
 * Surge duration: 1800 ticks (90s); phase ores drop bonus items while it lasts.
 * No surge starts while the level is empty or a phase storm is active.
 */
@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniverseResonanceSurgeHandler {

    private static final int SURGE_DURATION_TICKS = 1_800; // 90s
    private static final int MIN_CALM_TICKS = 18_000; // 15 min minimum
    /**
     * Used as an exclusive bound: calm = 18000 + nextInt(12000), which gives 18000 to 29999 ticks,
     * so 30000 itself is never reached.
     */
    private static final int MAX_CALM_TICKS = 30_000; // 25 min maximum

    /**
     * Only the first calm phase after the class loads uses this value; every later one comes from
     * the formula in onLevelTick.
     */
    private static int calmRemaining = 9_000; // shorter wait before the first surge
    /**
     * Zero means calm; a positive value is the number of surge ticks left.
     */
    private static int surgeRemaining = 0;

    public static boolean isSurgeActive() {
        return surgeRemaining > 0;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acting only in the END phase makes the counters move once per server tick; client levels
        // are ignored.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
            return;
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE))
            return;

        if (surgeRemaining > 0) {
            // The cue follows the world clock rather than the surge counter, so every 140 ticks (7
            // s) of game time each player present hears it, and the first repeat can come at any
            // point in the surge.
            if (level.m_46467_() % 140 == 0) {
                for (ServerPlayer player : level.m_6907_())
                    playCue(level, player, 0.25F, 1.35F);
            }
            surgeRemaining--;
            if (surgeRemaining == 0) {
                broadcast(level, "The resonance fades back into the stone.", ChatFormatting.GRAY);
                // Re-arm the calm phase; for example, a random draw of 5000 gives 23000 ticks
                // until the next surge.
                calmRemaining = MIN_CALM_TICKS
                        + level.f_46441_.m_188503_(MAX_CALM_TICKS - MIN_CALM_TICKS);
            }
            // Returning here stops the calm countdown while a surge runs; a surge keeps counting
            // down even when the level empties.
            return;
        }

        // An empty level or an active storm pauses the calm countdown without resetting it, so it
        // resumes where it stopped.
        if (level.m_6907_().isEmpty() || MiniversePhaseStormHandler.isStormActive()) {
            return;
        }

        calmRemaining--;
        if (calmRemaining <= 0) {
            surgeRemaining = SURGE_DURATION_TICKS;
            broadcast(level, "The stone begins to sing - phase minerals are resonating! (90s)",
                    ChatFormatting.GOLD);
            for (ServerPlayer player : level.m_6907_())
                playCue(level, player, 0.6F, 1.1F);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Outside a surge, the handler returns before any registry lookup.
        if (surgeRemaining <= 0 || !(event.getLevel() instanceof ServerLevel level))
            return;
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE))
            return;

        var block = event.getState().m_60734_();

        // Both ores are looked up on every qualifying break; the null checks skip any ore the
        // registry leaves unresolved.
        var phaseOre = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("atomcraft", "phase_crystal_ore"));
        var resonantOre = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("atomcraft", "resonant_ore"));

        String dropItemId = null;
        if (phaseOre != null && block == phaseOre) {
            dropItemId = "phase_residue";
        } else if (resonantOre != null && block == resonantOre) {
            dropItemId = "resonant_crystal";
        }
        if (dropItemId == null)
            return;

        var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("atomcraft", dropItemId));
        if (item == null)
            return;

        BlockPos pos = event.getPos();
        // nextInt(2) yields 0 or 1, so the bonus is 1 or 2 items.
        int amount = 1 + level.f_46441_.m_188503_(2);

        // The event is not cancelled, so this stack drops on top of the block's normal drops.
        Block.m_49840_(level, pos, new ItemStack(item, amount));
        level.m_8767_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                14, 0.35, 0.35, 0.35, 0.05);

        playCueAt(level, pos, 0.5F, 1.5F);
    }

    /**
     * Plays at the player's position under the ambient category; with a null source player, nearby
     * clients, the target included, hear it.
     */
    private static void playCue(ServerLevel level, ServerPlayer player, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("atomcraft", "wisp_ambient"));
        if (sound != null) {
            level.m_5594_(null, player.m_20183_(), sound, SoundSource.AMBIENT, volume, pitch);
        }
    }

    /**
     * Same cue as playCue, but at a block position under the blocks category.
     */
    private static void playCueAt(ServerLevel level, BlockPos pos, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("atomcraft", "wisp_ambient"));
        if (sound != null) {
            level.m_5594_(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
        }
    }

    /**
     * Only players in the given level receive the message.
     */
    private static void broadcast(ServerLevel level, String message, ChatFormatting formatting) {
        for (ServerPlayer player : level.m_6907_()) {
            player.m_213846_(Component.m_237113_(message).m_130940_(formatting));
        }
    }
}
