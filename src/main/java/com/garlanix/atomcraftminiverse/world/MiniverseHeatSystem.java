/*
 * Computes a player's heat exposure in the miniverse. getHeatStatus returns a fixed status outside
 * the dimension or inside the laboratory. Otherwise it takes the distance from the spawn center,
 * maps it to a tier from 1 to 5 and a UI level from 0.2 to 1.0, and builds a safe radius from worn
 * scrap and heat-suit pieces plus carried coolant. The distance past that radius, the tier and
 * which slots hold heat pieces then select a DamageProfile, whose interval and amount go into the
 * returned HeatStatus. Items are resolved by id through the Forge item registry on each call, so
 * an unregistered id counts as absent.
 */
package com.garlanix.atomcraftminiverse.world;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class MiniverseHeatSystem {
    /**
     * Order is head, chest, legs, feet: countSuitPieces and wearingAnyHeatPiece index these arrays
     * by that slot order.
     */
    private static final ResourceLocation[] SCRAP_HEAT_IDS = new ResourceLocation[]{
            new ResourceLocation("atomcraft", "scrap_heat_helmet"),
            new ResourceLocation("atomcraft", "scrap_heat_chestplate"),
            new ResourceLocation("atomcraft", "scrap_heat_leggings"),
            new ResourceLocation("atomcraft", "scrap_heat_boots")
    };

    private static final ResourceLocation[] HEAT_SUIT_IDS = new ResourceLocation[]{
            new ResourceLocation("atomcraft", "heat_suit_helmet"),
            new ResourceLocation("atomcraft", "heat_suit_chestplate"),
            new ResourceLocation("atomcraft", "heat_suit_leggings"),
            new ResourceLocation("atomcraft", "heat_suit_boots")
    };

    /**
     * Up to this distance the UI level stays at 0.2 and the tier is 1; tier 1 itself runs on to
     * HEAT_TIER_1_END.
     */
    private static final double LAB_OUTER_HEAT_START = 9.0D;
    private static final double HEAT_TIER_1_END = 25.0D;
    private static final double HEAT_TIER_2_END = 50.0D;
    private static final double HEAT_TIER_3_END = 75.0D;
    private static final double HEAT_TIER_4_END = 100.0D;
    /**
     * Equal to the tier 1 end, so a player with no protection has a safe radius of 25, exactly
     * where tier 2 begins.
     */
    private static final double BASE_SAFE_DISTANCE = HEAT_TIER_1_END;
    private static final double SCRAP_SAFE_DISTANCE_PER_PIECE = 4.0D;
    private static final double HEAT_SUIT_SAFE_DISTANCE_PER_PIECE = 8.0D;
    private static final double SCRAP_FULL_SUIT_BONUS = 8.0D;
    private static final double FULL_SUIT_BONUS = 16.0D;
    private static final double DAMAGE_THRESHOLD = 12.0D;
    /**
     * Overflow past the safe radius above this escalates several damage cases to a shorter
     * interval or to 2.0 damage.
     */
    private static final double SEVERE_DAMAGE_THRESHOLD = 30.0D;

    private MiniverseHeatSystem() {
    }

    public static HeatStatus getHeatStatus(Level level, Player player) {
        if (!level.m_46472_().equals(MiniverseDimensions.MINIVERSE)) {
            return HeatStatus.inactive();
        }

        if (MiniverseSpawnArea.isInsideLaboratory(level, player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            return HeatStatus.safeInLab();
        }

        // Distance uses dx and dz only; the m_20186_() value plays no part in it.
        double dx = player.m_20185_() - MiniverseSpawnArea.getSpawnCenter(level).m_123341_();
        double dz = player.m_20189_() - MiniverseSpawnArea.getSpawnCenter(level).m_123343_();
        double distance = Math.sqrt(dx * dx + dz * dz);

        int scrapPieces = countSuitPieces(player, SCRAP_HEAT_IDS);
        int heatSuitPieces = countSuitPieces(player, HEAT_SUIT_IDS);
        boolean headEquipped = wearingAnyHeatPiece(player, EquipmentSlot.HEAD);
        boolean chestEquipped = wearingAnyHeatPiece(player, EquipmentSlot.CHEST);
        boolean legsEquipped = wearingAnyHeatPiece(player, EquipmentSlot.LEGS);
        boolean feetEquipped = wearingAnyHeatPiece(player, EquipmentSlot.FEET);
        // suitPieces counts slots holding either kind of piece, so a mixed outfit can reach 4 and
        // set fullSuit while neither set bonus below applies.
        int suitPieces = (headEquipped ? 1 : 0) + (chestEquipped ? 1 : 0) + (legsEquipped ? 1 : 0) + (feetEquipped ? 1 : 0);
        boolean fullSuit = suitPieces == 4;

        int heatTier = heatTierForDistance(distance);
        // Each worn piece, full sets and carried coolant push the safe radius outwards
        double safeDistance = BASE_SAFE_DISTANCE
                + scrapPieces * SCRAP_SAFE_DISTANCE_PER_PIECE
                + heatSuitPieces * HEAT_SUIT_SAFE_DISTANCE_PER_PIECE
                + (scrapPieces == 4 ? SCRAP_FULL_SUIT_BONUS : 0.0D)
                + (heatSuitPieces == 4 ? FULL_SUIT_BONUS : 0.0D)
                + coolantBonus(player);
        // Example: a full scrap set with a coolant cell gives 25 + 16 + 8 + 3 = 52, and a full
        // heat suit with a deep cell gives 25 + 32 + 16 + 6 = 79; at distance 60 the first leaves
        // an overflow of 8, the second 0.
        double overflowDistance = Math.max(0.0D, distance - safeDistance);

        DamageProfile profile = damageProfileForTier(heatTier, headEquipped, chestEquipped, suitPieces, scrapPieces, heatSuitPieces, overflowDistance);
        float uiLevel = uiLevelForDistance(distance);
        // damaging follows from a nonzero interval, and severe is set only by the 2.0 damage
        // profiles, since every other amount is 1.0 or 0.
        return new HeatStatus(
                true,
                false,
                suitPieces,
                fullSuit,
                heatTier,
                distance,
                safeDistance,
                overflowDistance,
                uiLevel,
                profile.damageIntervalTicks > 0,
                profile.damageAmount > 1.0F,
                profile.damageIntervalTicks,
                profile.damageAmount
        );
    }

    /**
     * Sums both sets across the four armor slots; the result ignores coolant and set bonuses.
     */
    public static int countHeatSuitPieces(Player player) {
        return countSuitPieces(player, SCRAP_HEAT_IDS) + countSuitPieces(player, HEAT_SUIT_IDS);
    }

    // A deep coolant cell anywhere in the inventory outranks a regular one
    private static double coolantBonus(Player player) {
        // Both items are looked up on every call. A null or air lookup result (an id nothing
        // registered) is skipped in the loop, since every empty slot holds air.
        Item cell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("atomcraft", "coolant_cell"));
        Item deepCell = ForgeRegistries.ITEMS.getValue(new ResourceLocation("atomcraft", "deep_coolant_cell"));
        // The scan stops at the first deep cell, as nothing outranks it; a regular cell only sets
        // a flag, so several cells still give the same 3.0, and the two bonuses never add.
        boolean deep = false;
        boolean coolant = false;
        // Walks each slot index from 0 up to m_6643_() of the container returned by m_150109_().
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            Item item = player.m_150109_().m_8020_(i).m_41720_();
            if (deepCell != null && deepCell != Items.f_41852_ && item == deepCell) {
                deep = true;
                break;
            }
            if (cell != null && cell != Items.f_41852_ && item == cell) {
                coolant = true;
            }
        }
        if (deep) {
            return 6.0D;
        }
        if (coolant) {
            return 3.0D;
        }
        return 0.0D;
    }

    /**
     * Counts matches of one set only, checking ids[0] to ids[3] against head, chest, legs and
     * feet; ids must hold at least four entries.
     */
    private static int countSuitPieces(Player player, ResourceLocation[] ids) {
        int pieces = 0;
        if (wearing(player, EquipmentSlot.HEAD, ids[0])) {
            pieces++;
        }
        if (wearing(player, EquipmentSlot.CHEST, ids[1])) {
            pieces++;
        }
        if (wearing(player, EquipmentSlot.LEGS, ids[2])) {
            pieces++;
        }
        if (wearing(player, EquipmentSlot.FEET, ids[3])) {
            pieces++;
        }
        return pieces;
    }

    public static double getDamageThreshold() {
        return DAMAGE_THRESHOLD;
    }

    public static double getSevereDamageThreshold() {
        return SEVERE_DAMAGE_THRESHOLD;
    }

    /**
     * Rules in order: no overflow is safe; missing a head or chest heat piece, or wearing one
     * piece or fewer, takes the unprotected rates; otherwise any heat-suit piece selects
     * highTierProfile, else scrap pieces select scrapTierProfile.
     */
    private static DamageProfile damageProfileForTier(
            int tier,
            boolean headEquipped,
            boolean chestEquipped,
            int suitPieces,
            int scrapPieces,
            int heatSuitPieces,
            double overflowDistance
    ) {
        // Since safeDistance is never below 25, where tier 1 ends, a tier 1 player always has zero
        // overflow; damage starts only beyond the safe radius.
        if (tier <= 1 || overflowDistance <= 0.0D) {
            return DamageProfile.safe();
        }

        boolean headAndChestEquipped = headEquipped && chestEquipped;
        boolean hasHeatSuit = heatSuitPieces > 0;
        // Example: a heat helmet and chestplate alone give suitPieces 2 and pass on; a helmet
        // alone fails, and at tier 4 or overflow above 30 takes 2.0 every 30 ticks.
        if (!headAndChestEquipped || suitPieces <= 1) {
            if (tier >= 4 || overflowDistance > SEVERE_DAMAGE_THRESHOLD) {
                return new DamageProfile(30, 2.0F);
            }
            return new DamageProfile(40, 1.0F);
        }

        // One heat-suit piece is enough to use this table even when the rest is scrap, while its
        // rows still key on suitPieces counted from both kinds.
        if (hasHeatSuit) {
            return highTierProfile(tier, suitPieces, overflowDistance);
        }
        if (scrapPieces > 0) {
            return scrapTierProfile(tier, suitPieces, overflowDistance);
        }
        if (tier >= 4 || overflowDistance > SEVERE_DAMAGE_THRESHOLD) {
            return new DamageProfile(30, 2.0F);
        }
        return new DamageProfile(40, 1.0F);
    }

    /**
     * Full scrap (suitPieces 4) is safe in tiers 2 and 3 but at tier 4 still takes 1.0 every 40
     * ticks; tier 5 ignores the piece count and only the overflow decides.
     */
    private static DamageProfile scrapTierProfile(int tier, int suitPieces, double overflowDistance) {
        return switch (tier) {
            case 2 -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? new DamageProfile(120, 1.0F)
                    : new DamageProfile(80, 1.0F);
            case 3 -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? new DamageProfile(60, 1.0F)
                    : new DamageProfile(40, 1.0F);
            case 4 -> suitPieces >= 4
                    ? new DamageProfile(40, 1.0F)
                    : new DamageProfile(30, 2.0F);
            default -> overflowDistance > SEVERE_DAMAGE_THRESHOLD
                    ? new DamageProfile(20, 2.0F)
                    : new DamageProfile(30, 1.0F);
        };
    }

    /**
     * Unlike the scrap table, four pieces are safe in every tier; with three pieces, tier 5
     * shortens from 90 to 60 ticks once overflow passes 30.
     */
    private static DamageProfile highTierProfile(int tier, int suitPieces, double overflowDistance) {
        return switch (tier) {
            case 2 -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? new DamageProfile(140, 1.0F)
                    : new DamageProfile(90, 1.0F);
            case 3 -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? new DamageProfile(120, 1.0F)
                    : new DamageProfile(80, 1.0F);
            case 4 -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? new DamageProfile(90, 1.0F)
                    : new DamageProfile(30, 2.0F);
            default -> suitPieces >= 4
                    ? DamageProfile.safe()
                    : suitPieces >= 3
                    ? (overflowDistance > SEVERE_DAMAGE_THRESHOLD ? new DamageProfile(60, 1.0F) : new DamageProfile(90, 1.0F))
                    : (overflowDistance > SEVERE_DAMAGE_THRESHOLD ? new DamageProfile(20, 2.0F) : new DamageProfile(30, 1.0F));
        };
    }

    /**
     * Boundaries are inclusive: 25.0 is tier 1, 25.01 is tier 2, and anything over 100 is tier 5;
     * the first two branches both give tier 1.
     */
    private static int heatTierForDistance(double distance) {
        if (distance <= LAB_OUTER_HEAT_START) {
            return 1;
        }
        if (distance <= HEAT_TIER_1_END) {
            return 1;
        }
        if (distance <= HEAT_TIER_2_END) {
            return 2;
        }
        if (distance <= HEAT_TIER_3_END) {
            return 3;
        }
        if (distance <= HEAT_TIER_4_END) {
            return 4;
        }
        return 5;
    }

    /**
     * Example: distance 37.5 lies in the 25 to 50 band, progress is (37.5 - 25) / 25 = 0.5, giving
     * 0.4 + 0.2 * 0.5 = 0.5.
     */
    private static float uiLevelForDistance(double distance) {
        if (distance <= LAB_OUTER_HEAT_START) {
            return 0.2F;
        }
        if (distance <= HEAT_TIER_1_END) {
            return lerpTier(distance, LAB_OUTER_HEAT_START, HEAT_TIER_1_END, 0.2F, 0.4F);
        }
        if (distance <= HEAT_TIER_2_END) {
            return lerpTier(distance, HEAT_TIER_1_END, HEAT_TIER_2_END, 0.4F, 0.6F);
        }
        if (distance <= HEAT_TIER_3_END) {
            return lerpTier(distance, HEAT_TIER_2_END, HEAT_TIER_3_END, 0.6F, 0.8F);
        }
        if (distance <= HEAT_TIER_4_END) {
            return lerpTier(distance, HEAT_TIER_3_END, HEAT_TIER_4_END, 0.8F, 1.0F);
        }
        return 1.0F;
    }

    private static float lerpTier(double distance, double fromDistance, double toDistance, float fromUi, float toUi) {
        // Progress is clamped to 0..1, and the span is floored at 1 so a zero or negative span
        // cannot divide by zero.
        double progress = Math.min(1.0D, Math.max(0.0D, (distance - fromDistance) / Math.max(1.0D, (toDistance - fromDistance))));
        return (float) (fromUi + (toUi - fromUi) * progress);
    }

    private static boolean wearing(Player player, EquipmentSlot slot, ResourceLocation id) {
        Item expected = ForgeRegistries.ITEMS.getValue(id);
        // An id that resolves to null or air (nothing registered) counts as not worn: an empty slot
        // holds air.
        return expected != null && expected != Items.f_41852_ && player.m_6844_(slot).m_150930_(expected);
    }

    /**
     * Accepts either set's piece for the slot; any slot other than the four armor slots gets an
     * empty candidate list and returns false.
     */
    private static boolean wearingAnyHeatPiece(Player player, EquipmentSlot slot) {
        ResourceLocation[] candidates = switch (slot) {
            case HEAD -> new ResourceLocation[]{SCRAP_HEAT_IDS[0], HEAT_SUIT_IDS[0]};
            case CHEST -> new ResourceLocation[]{SCRAP_HEAT_IDS[1], HEAT_SUIT_IDS[1]};
            case LEGS -> new ResourceLocation[]{SCRAP_HEAT_IDS[2], HEAT_SUIT_IDS[2]};
            case FEET -> new ResourceLocation[]{SCRAP_HEAT_IDS[3], HEAT_SUIT_IDS[3]};
            default -> new ResourceLocation[0];
        };
        for (ResourceLocation candidate : candidates) {
            if (wearing(player, slot, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * inactive and safeInLab differ only in active and inLaboratory; both report zero tier,
     * distances and uiLevel rather than the player's actual position.
     */
    public record HeatStatus(
            boolean active,
            boolean inLaboratory,
            int suitPieces,
            boolean fullSuit,
            int heatTier,
            double distance,
            double safeDistance,
            double overflowDistance,
            float uiLevel,
            boolean damaging,
            boolean severe,
            int damageIntervalTicks,
            float damageAmount
    ) {
        private static HeatStatus inactive() {
            return new HeatStatus(false, false, 0, false, 0, 0.0D, 0.0D, 0.0D, 0.0F, false, false, 0, 0.0F);
        }

        private static HeatStatus safeInLab() {
            return new HeatStatus(true, true, 0, false, 0, 0.0D, 0.0D, 0.0D, 0.0F, false, false, 0, 0.0F);
        }
    }

    /**
     * An interval of 0 means no damage; getHeatStatus turns it into damaging = false.
     */
    private record DamageProfile(int damageIntervalTicks, float damageAmount) {
        private static DamageProfile safe() {
            return new DamageProfile(0, 0.0F);
        }
    }
}
