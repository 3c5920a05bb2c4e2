/*
 * Checks MiniverseHeatSystem's rules directly against one miniverse level, without a server. Each
 * case builds a fresh player at a given distance with chosen armour and reads the HeatStatus from
 * getHeatStatus. It then compares tier, damage interval and amount, safe and overflow distances,
 * and the suit and lab flags. The item fields are static, so the coolant cells and armour pieces
 * are registered once, when the class loads.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.garlanix.atomcraftminiverse.TestGame;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class HeatSystemRulesTest {
    private static final EquipmentSlot[] SLOTS = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    private static final String[] PIECES = { "helmet", "chestplate", "leggings", "boots" };
    private static final Item[] SCRAP = new Item[4];
    private static final Item[] SUIT = new Item[4];
    private static final Item COOLANT = TestGame.registerItem("coolant_cell");
    private static final Item DEEP_COOLANT = TestGame.registerItem("deep_coolant_cell");
    private final ServerLevel level = new ServerLevel(MiniverseDimensions.MINIVERSE, new BlockPos(0, 64, 0), 1L);

    static {
        for (int i = 0; i < 4; i++) {
            SCRAP[i] = TestGame.registerItem("scrap_heat_" + PIECES[i]);
            SUIT[i] = TestGame.registerItem("heat_suit_" + PIECES[i]);
        }
    }

    /**
     * The player is set at (distance, 64, 0); worn is read as head, chest, legs, feet, and a short
     * array or a null entry leaves that slot empty.
     */
    private ServerPlayer player(double distance, Item... worn) {
        ServerPlayer player = new ServerPlayer(null, level, new GameProfile(UUID.randomUUID(), "Tester"));
        player.m_7678_(distance, 64.0, 0.0, 0.0F, 0.0F);
        for (int i = 0; i < 4; i++) {
            if (i < worn.length && worn[i] != null) {
                player.setItemSlot(SLOTS[i], new ItemStack(worn[i], 1));
            }
        }
        return player;
    }

    private MiniverseHeatSystem.HeatStatus status(double distance, Item... worn) {
        return MiniverseHeatSystem.getHeatStatus(level, player(distance, worn));
    }

    private void assertDamage(int interval, float amount, MiniverseHeatSystem.HeatStatus status) {
        assertDamage(interval, amount, status, "");
    }

    private void assertDamage(int interval, float amount, MiniverseHeatSystem.HeatStatus status, String message) {
        assertEquals(interval, status.damageIntervalTicks(), message);
        assertEquals(amount, status.damageAmount(), message);
    }

    @Test
    void tiersChangePastTheirInclusiveBounds() {
        // Each bound belongs to the lower tier: 25 is tier 1 and 25.01 tier 2, up to 100.01, which
        // reaches tier 5.
        double[] distances = { 25.0, 25.01, 50.0, 50.01, 75.0, 75.01, 100.0, 100.01 };
        int[] tiers = { 1, 2, 2, 3, 3, 4, 4, 5 };
        for (int i = 0; i < distances.length; i++) {
            assertEquals(tiers[i], status(distances[i]).heatTier(), "at " + distances[i]);
        }
        assertDamage(0, 0.0F, status(25.0));
        assertEquals(0.5F, status(37.5).uiLevel(), 1.0E-6);
    }

    @Test
    void withoutBothHeadAndChestPiecesArmourGivesNoRelief() {
        // Head, legs and feet without a chest give 40 ticks per point at 60 blocks; a head alone
        // at 90 gets the same 30-tick, 2-point rate as bare skin at 70.
        assertDamage(40, 1.0F, status(60.0, SUIT[0], null, SUIT[2], SUIT[3]));
        assertDamage(30, 2.0F, status(90.0, SUIT[0]));
        assertDamage(30, 2.0F, status(70.0), "overflow past 30 is severe");
        assertTrue(status(70.0).severe());
    }

    @Test
    void heatSuitAndScrapTablesAndFullSets() {
        assertDamage(80, 1.0F, status(60.0, SUIT[0], SUIT[1]));
        assertDamage(90, 1.0F, status(90.0, SUIT[0], SUIT[1], SUIT[2]));
        // A full heat suit stops damage even at 150 blocks, past its 73-block safe distance, while
        // full scrap stops it at 70 but not at 90.
        assertDamage(0, 0.0F, status(150.0, SUIT));
        assertDamage(90, 1.0F, status(90.0, SCRAP[0], SUIT[1], SCRAP[2]), "one heat suit piece picks its table");
        assertDamage(60, 1.0F, status(70.0, SCRAP[0], SCRAP[1], SCRAP[2]));
        assertDamage(0, 0.0F, status(70.0, SCRAP));
        assertDamage(40, 1.0F, status(90.0, SCRAP), "full scrap still burns at tier 4");
        assertEquals(25.0 + 32.0 + 16.0, status(150.0, SUIT).safeDistance());
        assertEquals(25.0 + 16.0 + 8.0, status(150.0, SCRAP).safeDistance());
        // Scrap pieces count toward the heat suit total, so two suit and two scrap pieces make 4
        // and a full suit.
        assertTrue(status(150.0, SCRAP[0], SUIT[1], SCRAP[2], SUIT[3]).fullSuit());
        assertEquals(4, MiniverseHeatSystem.countHeatSuitPieces(player(0.0, SCRAP[0], SUIT[1], SCRAP[2], SUIT[3])));
    }

    @Test
    void coolantCellsWidenTheSafeRadiusAndTheLabIsAlwaysSafe() {
        ServerPlayer player = player(60.0, SUIT[0], SUIT[1]);
        // Coolant cells count from inventory slots 5, 9 and 7 alike: two cells give a safe
        // distance of 44 and an overflow of 60 − 44 = 16, and a deep cell adds 3.
        player.m_150109_().setItem(5, new ItemStack(COOLANT, 1));
        player.m_150109_().setItem(9, new ItemStack(COOLANT, 1));
        MiniverseHeatSystem.HeatStatus status = MiniverseHeatSystem.getHeatStatus(level, player);
        assertEquals(44.0, status.safeDistance());
        assertEquals(16.0, status.overflowDistance());
        player.m_150109_().setItem(7, new ItemStack(DEEP_COOLANT, 1));
        assertEquals(47.0, MiniverseHeatSystem.getHeatStatus(level, player).safeDistance());

        // At 2 blocks the player is inside the lab, where the system is active but deals no
        // damage.
        MiniverseHeatSystem.HeatStatus lab = status(2.0);
        assertTrue(lab.active() && lab.inLaboratory() && !lab.damaging());
    }
}
