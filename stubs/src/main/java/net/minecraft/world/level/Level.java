// Stand-in for Minecraft 1.20.1's Level: dimension key, shared spawn, build height -64 to 320, game
// time, a seeded random, a block store by chunk, the entities, and lists of the sounds played,
// particles sent and items popped, which the host reads back.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/**
 * Sounds are recorded rather than sent, and the excluded player is ignored; heights outside the
 * build range read as plain air, not the game's void air.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final RandomSource f_46441_;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SentParticles> particles = new ArrayList<>();
    public final List<PoppedItem> poppedItems = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final BlockPos sharedSpawn;
    private long gameTime;

    public Level(ResourceKey<Level> dimension, BlockPos sharedSpawn, long seed) {
        this.dimension = dimension;
        this.sharedSpawn = sharedSpawn;
        this.f_46441_ = new RandomSource(seed);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public BlockPos m_220360_() {
        return sharedSpawn;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public int m_141937_() {
        return MIN_Y;
    }

    public int m_151558_() {
        return MAX_Y;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return chunks.computeIfAbsent(chunkKey(pos), key -> new LevelChunk(MIN_Y, MAX_Y));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // A chunk that was never written reads as air, where the game would load or generate it.
        LevelChunk chunk = chunks.get(chunkKey(pos));
        return chunk == null || pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y
                ? Blocks.f_50016_.m_49966_()
                : chunk.getBlockState(pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return false;
        }
        // Stores the state with no neighbour updates or block callbacks, unlike the game's
        // setBlock.
        return m_46745_(pos).m_6978_(pos, state, false) != null;
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.m_123341_() >> 4) << 32) | ((pos.m_123343_() >> 4) & 0xFFFFFFFFL);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(gameTime, sound, source, x, y, z, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void popResource(BlockPos pos, ItemStack stack) {
        poppedItems.add(new PoppedItem(pos, stack));
    }

    public boolean m_7967_(Entity entity) {
        // Always adds, even an entity already present, where the game refuses a duplicate UUID.
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.m_20191_().intersects(box) && filter.test(entity)).toList();
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public Player m_46003_(UUID id) {
        return entities.stream().filter(entity -> entity instanceof Player && entity.m_20148_().equals(id))
                .map(Player.class::cast).findFirst().orElse(null);
    }

    public record PlayedSound(long gameTime, SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    public record PoppedItem(BlockPos pos, ItemStack stack) {
    }
}
