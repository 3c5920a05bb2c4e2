/*
 * Follows a resonance surge through a dedicated server run with one player in the miniverse. The
 * test registers the two resonating ores, their drop items and the wisp_ambient sound itself. It
 * then checks that mining pops extra items only while MiniverseResonanceSurgeHandler reports a
 * surge, and that the phase storm earlier in the run holds back the surge's calm. It also checks
 * that the surge's start and end are announced in chat.
 */
package com.garlanix.atomcraftminiverse.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garlanix.atomcraftminiverse.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ResonanceSurgeTest {
    private static Block ore(String path) {
        Block block = new Block(new ResourceLocation("atomcraft", path), true);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("atomcraft", path), block);
        return block;
    }

    /**
     * The ore is set at pos first, so the break always meets that ore and one position can be
     * reused for every call.
     */
    private static void mine(MinecraftServer server, ServerPlayer player, Block ore, BlockPos pos) {
        player.m_284548_().m_46597_(pos, ore.m_49966_());
        server.breakBlock(player, pos);
    }

    @Test
    void aSurgeAfterTheCalmPausedByTheStormMakesPhaseOresDropExtra() {
        MinecraftServer server = TestGame.start(Dist.DEDICATED_SERVER);
        Block phaseOre = ore("phase_crystal_ore");
        Block resonantOre = ore("resonant_ore");
        Item residue = TestGame.registerItem("phase_residue");
        Item crystal = TestGame.registerItem("resonant_crystal");
        TestGame.registerSounds("wisp_ambient");
        ServerLevel miniverse = TestGame.miniverse(server);
        ServerPlayer player = TestGame.playerInMiniverse(server, 20.5, 64.0, 0.5);

        // At tick 10000 the surge has not begun, because the storm from tick 6000 to 7200 stopped
        // the calm, so this break pops nothing.
        TestGame.tick(server, 10000);
        mine(server, player, phaseOre, new BlockPos(22, 64, 3));
        assertFalse(MiniverseResonanceSurgeHandler.isSurgeActive(), "the storm from 6000 to 7200 paused the calm");
        assertTrue(miniverse.poppedItems.isEmpty());

        // By tick 10300 the surge is on; the message's 90 seconds are 1800 ticks at 20 ticks a
        // second.
        TestGame.tick(server, 300);
        assertTrue(MiniverseResonanceSurgeHandler.isSurgeActive());
        assertTrue(TestGame.texts(player, false).contains("The stone begins to sing - phase minerals are resonating! (90s)"));
        assertTrue(TestGame.soundsNamed(miniverse, "atomcraft:wisp_ambient").size() >= 2, "the start cue and the periodic cue");
        mine(server, player, phaseOre, new BlockPos(22, 64, 3));
        mine(server, player, resonantOre, new BlockPos(23, 64, 3));
        mine(server, player, ore("other_ore"), new BlockPos(24, 64, 3));
        assertEquals(2, miniverse.poppedItems.size());
        List<Item> drops = miniverse.poppedItems.stream().map(popped -> popped.stack().m_41720_()).toList();
        // Drops come in mining order, residue for the phase crystal ore and crystal for the
        // resonant ore, while other_ore adds none.
        assertEquals(List.of(residue, crystal), drops);
        miniverse.poppedItems.forEach(popped -> assertTrue(popped.stack().getCount() == 1 || popped.stack().getCount() == 2));

        // 1800 more ticks outlast a surge that began at most 300 ticks earlier, so it has ended
        // and another break adds nothing.
        TestGame.tick(server, 1800);
        assertFalse(MiniverseResonanceSurgeHandler.isSurgeActive());
        List<String> chat = TestGame.texts(player, false);
        assertEquals("The resonance fades back into the stone.", chat.get(chat.size() - 1));
        mine(server, player, phaseOre, new BlockPos(22, 64, 3));
        assertEquals(2, miniverse.poppedItems.size());
    }
}
