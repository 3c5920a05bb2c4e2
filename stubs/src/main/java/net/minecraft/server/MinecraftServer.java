// Stand-in for Minecraft 1.20.1's MinecraftServer: the overworld and a level for each
// data/<ns>/dimension/<name>.json the loaded mods ship, all sharing one world spawn; login,
// respawn, block breaking and the game tick post the events the game posts.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModList;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final BlockPos spawn = new BlockPos(0, 64, 0);

    public MinecraftServer(long seed) {
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD, spawn, seed));
        for (Path root : ModList.get().getModRoots().values()) {
            Path data = root == null ? null : root.resolve("data");
            if (data == null || !Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(data, 3)) {
                files.filter(file -> file.getParent().getFileName().toString().equals("dimension")
                        && file.getFileName().toString().endsWith(".json")).sorted().forEach(file -> {
                            String name = file.getFileName().toString();
                            String namespace = file.getParent().getParent().getFileName().toString();
                            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_,
                                    new ResourceLocation(namespace, name.substring(0, name.length() - 5)));
                            levels.put(key, new ServerLevel(key, spawn, seed + levels.size()));
                        });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** Puts a new player in the overworld at the spawn and posts the login event. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(UUID.randomUUID(), name));
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        overworld().m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * As the game does, replaces the player with a new one at its respawn point (the world spawn when
     * it has none) that keeps the profile, the respawn point and only the PlayerPersisted part of the
     * persistent data, then posts the respawn event.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = levels.getOrDefault(old.getRespawnDimension(), overworld());
        BlockPos pos = old.getRespawnPosition() == null ? spawn : old.getRespawnPosition();
        old.m_284548_().removeEntity(old);
        players.remove(old);
        ServerPlayer player = new ServerPlayer(this, level, old.m_36316_());
        player.m_9158_(old.getRespawnDimension(), old.getRespawnPosition(), 0.0F, true, false);
        if (old.getPersistentData().m_128441_(Player.PERSISTED_NBT_TAG)) {
            player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, old.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG));
        }
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /** Posts the break event, then removes the block. */
    public void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player));
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** One game tick: each level's tick events around its time step, then each player's around its own tick. */
    public void tick() {
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tickTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.f_19797_++;
            player.tickEffects();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }
}
