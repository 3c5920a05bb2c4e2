/*
 * Drives a dedicated server through a full phase storm with two players far apart in the
 * miniverse. The storm's calm counts only ticks with players present. The start is announced in
 * chat and by one thunder sound per player. Wisps appear only once an entity type is registered as
 * atomcraft:phase_wisp, four around each player. MiniversePhaseStormHandler.isStormActive is
 * queried statically between tick batches.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class PhaseStormTest {
    private static List<String> chat(ServerPlayer player) {
        return TestGame.texts(player, false);
    }

    @Test
    void theCalmCountsOnlyWithPlayersThenAStormSpawnsAtMostFourWispsPerPlayer() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        ServerLevel miniverse = TestGame.miniverse(server);
        TestGame.tick(server, 3000);
        // The players sit about 450 blocks apart, so the 32-block boxes searched around them never
        // overlap and each wisp count belongs to one player.
        ServerPlayer far = TestGame.playerInMiniverse(server, 200.5, 64.0, 0.5);
        ServerPlayer other = TestGame.playerInMiniverse(server, 0.5, 64.0, -400.5);

        // The 3000 ticks before the players arrived do not count: 5999 ticks with players leave
        // the storm off, and the 6000th starts it.
        TestGame.tick(server, 5999);
        assertFalse(MiniversePhaseStormHandler.isStormActive(), "the calm waited while the level was empty");
        TestGame.tick(server, 1);
        assertTrue(MiniversePhaseStormHandler.isStormActive());
        assertEquals(List.of("A phase storm rolls across the miniverse - loose energy is condensing!"), chat(far));
        assertEquals(2, TestGame.soundsNamed(miniverse, "minecraft:item.trident.thunder").size(), "a rumble per player");

        TestGame.tick(server, 300);
        // With no type registered under atomcraft:phase_wisp the storm spawns nothing, so not even
        // a plain Mob is near the player.
        assertEquals(List.of(), miniverse.m_45976_(Mob.class, far.m_20191_().m_82400_(32.0)), "no wisp type, no mob");
        EntityType<Mob> wisp = new EntityType<>(Mob::new);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("atomcraft", "phase_wisp"), wisp);
        // 300 plus 900 ticks make 1200, the storm's full length, so it has ended; index 0 of the
        // other player's chat holds the start message and index 1 the end.
        TestGame.tick(server, 900);
        assertFalse(MiniversePhaseStormHandler.isStormActive());
        assertEquals("The phase storm subsides.", chat(other).get(1));
        for (ServerPlayer player : new ServerPlayer[] { far, other }) {
            List<Mob> wisps = miniverse.m_6443_(Mob.class, player.m_20191_().m_82400_(32.0), mob -> mob.m_6095_() == wisp);
            assertEquals(4, wisps.size(), "the tries left once registered, capped at four");
            assertTrue(miniverse.particles.stream().anyMatch(sent -> sent.type() == ParticleTypes.f_175830_
                    && Math.abs(sent.x() - player.m_20185_()) <= 12 && Math.abs(sent.z() - player.m_20189_()) <= 12));
        }
    }
}
