/*
 * Drives ambient scares for players in the MINIVERSE level, from level ticks and block breaks on
 * the server. Per-player maps keyed by UUID hold the tick before which each kind of event may not
 * fire again. The list `schedule` holds delayed footstep sounds, which `runSchedule` drains as
 * their ticks come due. Each level tick runs the schedule, then checks glimpses on every fifth
 * tick and calls `tickPlayer` for each player once every 20 ticks. Named sounds are looked up
 * under the "atomcraft" namespace and silently skipped if the lookup returns null. All state is
 * static and shared by every player in the level.
 */
package com.garlanix.atomcraftminiverse.event;

import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniverseDreadHandler {

    /** Atmospheric eerie one-liners, sent via the action bar. */
    private static final String[] GLIMPSE_MESSAGES = {
            "something was watching you",
            "it is gone. for now.",
            "you were not alone",
            "the miniverse remembers you"
    };
    /**
     * Picked at random by the darkness pulse, and only through the non-forced message path, so
     * they respect the message cooldown.
     */
    private static final String[] DEEP_MESSAGES = {
            "the dark here is older than the lab",
            "do not dig deeper",
            "the depths know your name"
    };

    /**
     * A short glimpse: something appears in the periphery, hangs for a moment,
     * then vanishes. Not a mob and not a threat - a trick of the eye that
     * dissolves if it's looked at directly.
     */
    private record Glimpse(double x, double y, double z, long expireTick) {}

    /**
     * Each of these maps holds the earliest tick at which that event may fire again for a player;
     * a missing entry defaults to 0, so a newcomer is eligible at once.
     */
    private static final Map<UUID, Long> nextDread = new HashMap<>();
    private static final Map<UUID, Long> nextGlimpse = new HashMap<>();
    private static final Map<UUID, Long> nextClimax = new HashMap<>();
    private static final Map<UUID, Long> nextDarkness = new HashMap<>();
    private static final Map<UUID, Long> nextEcho = new HashMap<>();
    private static final Map<UUID, Long> nextMessage = new HashMap<>();
    /**
     * Heartbeat count for the stalker, built one per qualifying second and reset to 0 at the
     * climax.
     */
    private static final Map<UUID, Integer> tension = new HashMap<>();
    /**
     * At most one live glimpse per player; while an entry exists, `tickPlayer` will not start
     * another.
     */
    private static final Map<UUID, Glimpse> activeGlimpse = new HashMap<>();
    /**
     * `Set.add` returns true only the first time, which makes the deep introduction a one-off per
     * UUID for as long as this static set lives.
     */
    private static final Set<UUID> deepIntroduced = new HashSet<>();

    /** Delayed world sounds, such as approaching footsteps. */
    private static final List<ScheduledSound> schedule = new ArrayList<>();

    /**
     * `tick` is the absolute tick at which the sound fires. When `vanillaStep` is true, `name` is
     * ignored and a fixed `SoundEvents` constant is played instead; every entry made here sets it
     * true with an empty name.
     */
    private record ScheduledSound(long tick, double x, double y, double z, String name,
                                  SoundSource source, float volume, float pitch, boolean vanillaStep) {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acting only in the END phase keeps the work to one run per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) return;

        // `gt` is the clock for every cooldown and schedule entry. The schedule is checked on each
        // tick so that delayed steps fire on their exact tick.
        long gt = level.m_46467_();
        runSchedule(level, gt);

        // Runs when `gt` % 5 == 2; for example, `gt` = 7 runs both this check and the per-player
        // pass below.
        if (gt % 5 == 2) tickGlimpses(level, gt);

        // Per-player logic runs once per 20 ticks, so every "1 in N" roll in `tickPlayer` is a
        // per-second chance.
        if (gt % 20 != 7) return;

        for (ServerPlayer player : level.m_6907_()) {
            tickPlayer(level, player, gt);
        }
    }

    /** Fake footsteps kicked up when the player breaks blocks away from the spawn area. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        long gt = level.m_46467_();
        UUID id = player.m_20148_();

        // Skips only when both conditions hold: the player is within 60 blocks of spawn
        // horizontally and at y 40 or above. Digging low near spawn still qualifies.
        if (horizontalDistance(level.m_220360_(), player) < 60.0 && player.m_20186_() >= 40.0) return;
        if (gt < nextEcho.getOrDefault(id, 0L)) return;
        // After the cooldown check, each break has a 3% chance to trigger an echo.
        if (level.f_46441_.m_188501_() >= 0.03f) return;

        RandomSource rnd = level.f_46441_;
        // The echo lands 11 to 18 blocks away at a random angle, and within 2 blocks above or
        // below the player.
        double angle = rnd.m_188500_() * Math.PI * 2;
        double dist = 11.0 + rnd.m_188500_() * 7.0;
        double ex = player.m_20185_() + Math.cos(angle) * dist;
        double ez = player.m_20189_() + Math.sin(angle) * dist;
        double ey = player.m_20186_() + (rnd.m_188500_() - 0.5) * 4.0;

        // The delay is 14 to 35 ticks, since the bound 22 is exclusive.
        long delay = 14 + rnd.m_188503_(22);
        schedule.add(new ScheduledSound(gt + delay, ex, ey, ez, "", SoundSource.AMBIENT, 0.55f, 0.62f, true));
        // On a coin flip, a second step follows 9 ticks later at the same spot, quieter and lower.
        if (rnd.m_188499_()) { // second footstep sometimes
            schedule.add(new ScheduledSound(gt + delay + 9, ex, ey, ez, "", SoundSource.AMBIENT, 0.4f, 0.55f, true));
        }
        // The cooldown is 1800 to 3599 ticks.
        nextEcho.put(id, gt + 1800 + rnd.m_188503_(1800)); // 1.5-3 minutes between echoes
    }

    /**
     * Per-second scare logic for one player. It stacks the ambient beat, glimpse, stalker,
     * darkness pulse and storm rumble, each behind its own cooldown or roll.
     */
    private static void tickPlayer(ServerLevel level, ServerPlayer player, long gt) {
        double dist = horizontalDistance(level.m_220360_(), player);
        boolean far = dist > 150.0;
        // `deep` also requires `dist` > 150, so deep implies far; only players beyond 150 blocks
        // from spawn get past the next check.
        boolean deep = player.m_20186_() < 32.0 && dist > 150.0;

        if (!far && !deep) return;

        RandomSource rnd = level.f_46441_;
        UUID id = player.m_20148_();
        boolean storm = MiniversePhaseStormHandler.isStormActive();

        // `add` is evaluated last, so the UUID is recorded only when the player is actually deep
        // and beyond 320 blocks. The forced message bypasses the message cooldown but still
        // restarts it.
        if (deep && dist > 320.0 && deepIntroduced.add(id)) {
            play(level, player.m_20185_(), player.m_20186_() - 2, player.m_20189_(), "deep_drone", SoundSource.AMBIENT, 0.7f, 0.8f);
            sendEerie(player, gt, "the dark here is older than the lab", true);
        }

        // One ambient beat; a storm or the depths raise the odds.
        int chance = storm ? 16 : deep ? 34 : 48; // odds are 1/chance per second
        // For example, a far, non-deep player with no storm has chance 48, so after the cooldown a
        // beat comes on average about 48 seconds later.
        if (gt >= nextDread.getOrDefault(id, 0L) && rnd.m_188503_(chance) == 0) {
            // When deep, the roll is 0 to 3, so case 3 plays a whisper and "wail" is never chosen.
            // Otherwise the roll is 0 to 4, and cases 3 and 4 both wail, giving wail a 2 in 5
            // share.
            int roll = rnd.m_188503_(deep ? 4 : 5);
            switch (roll) {
                case 0 -> playDirectional(level, player, rnd, "whisper");
                case 1 -> playDirectional(level, player, rnd, "distant_knock");
                case 2 -> spawnFootsteps(level, player, rnd, gt);
                case 3 -> playDirectional(level, player, rnd, deep ? "whisper" : "wail");
                default -> playDirectional(level, player, rnd, "wail");
            }
            // The cooldown is 1400 to 3199 ticks.
            nextDread.put(id, gt + 1400 + rnd.m_188503_(1800)); // roughly 70-160 seconds between beats
        }

        // A glimpse needs its cooldown passed, no live glimpse, and a roll of 1 in 10 during a
        // storm or 1 in 22 otherwise.
        if (gt >= nextGlimpse.getOrDefault(id, 0L) && !activeGlimpse.containsKey(id)
                && rnd.m_188503_(storm ? 10 : 22) == 0) {
            trySpawnGlimpse(level, player, rnd, gt);
        }

        // The stalker is evaluated every second for every far player, with no roll of its own.
        tickStalker(level, player, rnd, id, gt);

        // Darkness pulses deep underground.
        if (deep && gt >= nextDarkness.getOrDefault(id, 0L) && rnd.m_188503_(70) == 0) {
            // Darkness lasts 70 ticks at amplifier 0; the two false flags create it as non-ambient
            // and not visible.
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, false));
            play(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), "deep_drone", SoundSource.AMBIENT, 0.55f, 0.9f);
            // Only one pulse in 3 tries to send a message, and that message is still subject to
            // the message cooldown.
            if (rnd.m_188503_(3) == 0) {
                sendEerie(player, gt, DEEP_MESSAGES[rnd.m_188503_(DEEP_MESSAGES.length)], false);
            }
            // The cooldown is 2800 to 5199 ticks.
            nextDarkness.put(id, gt + 2800 + rnd.m_188503_(2400));
        }

        // Storm rumbles overhead while a phase storm is active.
        if (storm && gt % 160 < 20 && rnd.m_188503_(3) == 0) {
            play(level, player.m_20185_(), player.m_20186_() + 8, player.m_20189_(), "storm_rumble", SoundSource.WEATHER,
                    0.35f, 0.85f + rnd.m_188501_() * 0.2f);
        }
    }

    /**
     * The pursuer. While a hostile mob lurks nearby out of the player's line of
     * sight, tension builds one heartbeat at a time; at six beats a breath plays
     * right at the player's shoulder and the stalker goes quiet for a long time.
     */
    private static void tickStalker(ServerLevel level, ServerPlayer player, RandomSource rnd, UUID id, long gt) {
        // A threat is any Monster within the player's box grown by 18 blocks for which
        // `player.m_142582_` returns false.
        boolean nearThreat = false;
        for (Monster monster : level.m_45976_(Monster.class, player.m_20191_().m_82400_(18.0))) {
            if (!player.m_142582_(monster)) { nearThreat = true; break; }
        }
        int tensionLevel = tension.getOrDefault(id, 0);

        if (!nearThreat) {
            // Tension decays by one per second with no threat present, and this happens even
            // during the climax cooldown.
            if (tensionLevel > 0) tension.put(id, tensionLevel - 1); // tension bleeds off when nothing lurks
            return;
        }
        // During the climax cooldown, a lurking threat neither raises nor lowers tension.
        if (gt < nextClimax.getOrDefault(id, 0L)) return;

        // Volume is 0.35 + 0.09n, capped at 0.85: n = 1 gives 0.44, n = 5 gives 0.80, n = 6 gives
        // 0.89, which is capped to 0.85. Pitch rises from 0.94 at n = 1 to 1.14 at n = 6.
        tension.put(id, ++tensionLevel);
        play(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), "heartbeat", SoundSource.AMBIENT,
                Math.min(0.85f, 0.35f + tensionLevel * 0.09f), 0.9f + tensionLevel * 0.04f);

        // Reaching six needs a net six threat seconds, because seconds without a threat take beats
        // away.
        if (tensionLevel >= 6) {
            // It makes itself known: a breath right behind you.
            Vec3 look = player.m_20252_(1.0F);
            Vec3 behind = player.m_146892_().m_82492_(look.f_82479_ * 1.3, 0.2, look.f_82481_ * 1.3);
            play(level, behind.f_82479_, behind.f_82480_, behind.f_82481_, "breath", SoundSource.HOSTILE, 0.9f, 1.0f);
            level.m_8767_(ParticleTypes.f_235898_, behind.f_82479_, behind.f_82480_, behind.f_82481_, 8, 0.25, 0.25, 0.25, 0.01);
            sendEerie(player, gt, "it is right behind you", true);
            // Tension is reset, and `nextClimax` blocks any further build-up for 3600 to 5999
            // ticks.
            tension.put(id, 0);
            nextClimax.put(id, gt + 3600 + rnd.m_188503_(2400)); // 3-5 minutes before the next one
        }
    }

    /** A brief silhouette in the peripheral vision: gone the instant it's looked at straight. */
    private static void trySpawnGlimpse(ServerLevel level, ServerPlayer player, RandomSource rnd, long gt) {
        // Up to four attempts pick a point 9 to 13 blocks away, at 1.3 to 1.8 radians (about 74 to
        // 103 degrees) either side of the look heading.
        Vec3 look = player.m_20252_(1.0F);
        // `atan2(z, x)` of the look vector gives a heading in the same angle convention as the
        // `cos`/`sin` placement below.
        double baseYaw = Math.atan2(look.f_82481_, look.f_82479_);
        for (int attempt = 0; attempt < 4; attempt++) {
            double offset = 1.3 + rnd.m_188500_() * 0.5; // ~75-105 degrees off-centre
            double yaw = baseYaw + (rnd.m_188499_() ? offset : -offset);
            double dist = 9.0 + rnd.m_188500_() * 4.0;
            double x = player.m_20185_() + Math.cos(yaw) * dist;
            double z = player.m_20189_() + Math.sin(yaw) * dist;
            double y = player.m_20188_() - 0.4;

            BlockPos pos = BlockPos.m_274561_(x, y, z);
            // Both the chosen block and the one above it must pass `m_60795_`. If all four
            // attempts fail, nothing spawns and no cooldown is set, so the next second can try
            // again.
            if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) continue;

            level.m_8767_(ParticleTypes.f_123762_, x, y + 0.4, z, 22, 0.16, 0.85, 0.16, 0.004);
            level.m_8767_(ParticleTypes.f_235898_, x, y + 0.9, z, 5, 0.1, 0.5, 0.1, 0.003);
            // The glimpse expires 70 ticks after it spawns; its stored y is raised by 0.4 to match
            // the particle centre.
            activeGlimpse.put(player.m_20148_(), new Glimpse(x, y + 0.4, z, gt + 70)); // ~3.5 seconds
            // The cooldown of 4800 to 9599 ticks starts when the glimpse spawns, not when it
            // resolves.
            nextGlimpse.put(player.m_20148_(), gt + 4800 + rnd.m_188503_(4800)); // 4-8 minutes
            return;
        }
    }

    /** Glimpses resolve here: a stinger if looked at, a whisper once they time out. */
    private static void tickGlimpses(ServerLevel level, long gt) {
        // An explicit iterator allows entries to be removed during the loop.
        Iterator<Map.Entry<UUID, Glimpse>> iter = activeGlimpse.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, Glimpse> entry = iter.next();
            // If the UUID no longer resolves to a player in this level, the entry is dropped
            // silently below.
            ServerPlayer player = (ServerPlayer) level.m_46003_(entry.getKey());
            Glimpse g = entry.getValue();
            // A glimpse that times out without being looked at ends with a whisper and a message,
            // and the message respects the cooldown.
            if (player == null || gt >= g.expireTick()) {
                iter.remove();
                // Vanished without resolving - the miniverse had the last word.
                if (player != null) {
                    playDirectional(level, player, level.f_46441_, "whisper");
                    sendEerie(player, gt, GLIMPSE_MESSAGES[level.f_46441_.m_188503_(GLIMPSE_MESSAGES.length)], false);
                }
                continue;
            }
            level.m_8767_(ParticleTypes.f_123762_, g.x(), g.y() + 0.4, g.z(), 6, 0.14, 0.7, 0.14, 0.003);

            // Did the player snap their view onto it? (direction-based)
            Vec3 toGlimpse = new Vec3(g.x() - player.m_20185_(), g.y() - player.m_20188_(), g.z() - player.m_20189_()).m_82541_();
            // A dot product above 0.93 means the view is within about 21.6 degrees of the glimpse.
            // Since glimpses spawn roughly 74 to 103 degrees off the heading, the player has to
            // turn toward it, and the check runs only every fifth tick.
            if (player.m_20252_(1.0F).m_82526_(toGlimpse) > 0.93) {
                iter.remove();
                // Looking straight at it makes it wrong: stinger, burst, silence.
                play(level, g.x(), g.y(), g.z(), "stinger", SoundSource.HOSTILE, 0.8f, 1.0f);
                level.m_8767_(ParticleTypes.f_123783_, g.x(), g.y() + 0.6, g.z(), 40, 0.3, 0.9, 0.3, 0.02);
                level.m_8767_(ParticleTypes.f_235898_, g.x(), g.y() + 0.8, g.z(), 12, 0.2, 0.6, 0.2, 0.05);
            }
        }
    }

    /** Footsteps approaching from behind - 4-6 steps spread behind the player. */
    private static void spawnFootsteps(ServerLevel level, ServerPlayer player, RandomSource rnd, long gt) {
        Vec3 look = player.m_20252_(1.0F);
        // The heading opposite the look direction, with the vertical part dropped and the result
        // normalised.
        Vec3 behind = new Vec3(-look.f_82479_, 0, -look.f_82481_).m_82541_();
        double trail = 11.0 + rnd.m_188500_() * 3.0;
        int steps = 4 + rnd.m_188503_(3);
        for (int i = 0; i < steps; i++) {
            // Each step is closer than the last. For example, with trail 12 and 4 steps, the
            // distances are 12, 9.875, 7.75 and 5.625, so the final step stops short of 3.5.
            double dist = trail - i * (trail - 3.5) / steps; // approaching
            double x = player.m_20185_() + behind.f_82479_ * dist + (rnd.m_188500_() - 0.5) * 1.5;
            double z = player.m_20189_() + behind.f_82481_ * dist + (rnd.m_188500_() - 0.5) * 1.5;
            // Steps fire 6, 13, 20 and so on ticks from now, each 0.06 louder than the one before.
            schedule.add(new ScheduledSound(gt + 6 + i * 7, x, player.m_20186_(), z,
                    "", SoundSource.AMBIENT, 0.5f + i * 0.06f, 0.55f + rnd.m_188501_() * 0.1f, true));
        }
    }

    private static void runSchedule(ServerLevel level, long gt) {
        if (schedule.isEmpty()) return;
        Iterator<ScheduledSound> iter = schedule.iterator();
        while (iter.hasNext()) {
            ScheduledSound s = iter.next();
            // Each entry is checked independently, so list order does not matter and an overdue
            // entry fires on the next pass.
            if (gt < s.tick()) continue;
            iter.remove();
            if (s.vanillaStep()) {
                level.m_6263_(null, s.x(), s.y(), s.z(), SoundEvents.f_144112_,
                        s.source(), s.volume(), s.pitch());
            } else {
                play(level, s.x(), s.y(), s.z(), s.name(), s.source(), s.volume(), s.pitch());
            }
        }
    }

    /**
     * A non-forced message is dropped within 6000 ticks of the previous one. A forced message
     * always goes out, and either kind restarts the cooldown; the `true` flag shows it in the
     * action bar.
     */
    private static void sendEerie(ServerPlayer player, long gt, String message, boolean force) {
        UUID id = player.m_20148_();
        if (!force && gt < nextMessage.getOrDefault(id, 0L)) return;
        player.m_5661_(Component.m_237113_(message)
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        nextMessage.put(id, gt + 6000); // 5 minutes between messages
    }

    /** Plays near the player at a random angle, so the direction is unknown. */
    private static void playDirectional(ServerLevel level, ServerPlayer player, RandomSource rnd, String name) {
        // The sound lands 6 to 12 blocks away horizontally, and from 0.9 below to 2.1 above the
        // player's y.
        double angle = rnd.m_188500_() * Math.PI * 2;
        double dist = 6.0 + rnd.m_188500_() * 6.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;
        double y = player.m_20186_() + (rnd.m_188500_() - 0.3) * 3.0;
        play(level, x, y, z, name, SoundSource.AMBIENT, 0.7f, 0.7f + rnd.m_188501_() * 0.25f);
    }

    private static void play(ServerLevel level, double x, double y, double z, String name,
                             SoundSource source, float volume, float pitch) {
        // If the lookup of "atomcraft:" plus the name returns null, the sound is skipped without
        // error.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("atomcraft", name));
        if (sound == null) return;
        level.m_6263_(null, x, y, z, sound, source, volume, pitch);
    }

    private static double horizontalDistance(BlockPos origin, ServerPlayer player) {
        // Only the two horizontal axes are used, so height never counts toward distance from
        // spawn.
        double dx = player.m_20185_() - origin.m_123341_();
        double dz = player.m_20189_() - origin.m_123343_();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
