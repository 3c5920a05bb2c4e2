/*
 * Builds the spawn laboratory straight into a ServerLevel and answers whether a point lies inside
 * it. prepareSpawnArea picks a center at the level position's x and z with y fixed at 64. It fills
 * a 13 by 11 box with a checkered floor, panel walls, glass bands and a lamp ceiling. It then
 * clears matched old blocks, cuts the south entry tunnel, sets the sliding door and adds the
 * western experiment room last. Later steps overwrite blocks that earlier ones placed, so the
 * order matters. isInsideLaboratory recomputes the same center and bounds, so it must change
 * together with the build code.
 */
package com.garlanix.atomcraftminiverse.world;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Carves and dresses the laboratory and its western experiment room at Miniverse world spawn.
 */
public final class MiniverseSpawnArea {
    /**
     * Fixed floor height for the whole build; the y of the level's own position is dropped.
     */
    public static final int SPAWN_Y = 64;
    /**
     * Half sizes run from the center to the shell, so 6 spans x from -6 to +6: 13 blocks with
     * walls, 11 inside.
     */
    public static final int LAB_HALF_WIDTH = 6;
    public static final int LAB_HALF_LENGTH = 5;
    /**
     * The ceiling sits at center y + 4 = 68, which leaves rows 64 to 67 open inside.
     */
    public static final int LAB_INTERIOR_HEIGHT = 4;

    private static final int EXPERIMENT_ROOM_DEPTH = 8;
    private static final int EXPERIMENT_ROOM_HALF_LENGTH = 5;
    /**
     * Open rows 64 to 72, with the glass ceiling at 73.
     */
    private static final int EXPERIMENT_ROOM_INTERIOR_HEIGHT = 9;
    private static final int LAB_ENTRY_DEPTH = 1;

    /**
     * The breach runs two rows deep, past the one-row tunnel.
     */
    private static final int LAB_BREACH_DEPTH = LAB_ENTRY_DEPTH + 1;
    /**
     * Chances are scaled against a 16-bit hash in rareEntranceOre.
     */
    private static final float LAB_FACE_COAL_CHANCE = 0.010f;
    private static final float LAB_FACE_IRON_CHANCE = 0.005f;
    /**
     * Resolved once, when the class is initialized, so the registry contents at that moment are
     * kept for good.
     */
    private static final Block LAB_PANEL = registeredBlock("lab_panel", Blocks.f_50387_);
    /**
     * If the door id is missing this is the panel block, and the property setters skip any door
     * property it lacks.
     */
    private static final Block LAB_SLIDING_DOOR = registeredBlock("lab_sliding_door",
            LAB_PANEL);

    private MiniverseSpawnArea() {
    }

    public static BlockPos getSpawnCenter(Level level) {
        // Only x and z are taken from this position.
        BlockPos source = level.m_220360_();
        return new BlockPos(source.m_123341_(), SPAWN_Y, source.m_123343_());
    }

    public static void prepareSpawnArea(ServerLevel level) {

        BlockPos center = getSpawnCenter(level);
        BlockState floor = Blocks.f_50470_.m_49966_();
        BlockState wall = LAB_PANEL.m_49966_();
        BlockState trim = LAB_PANEL.m_49966_();
        BlockState clearGlass = Blocks.f_152498_.m_49966_();
        BlockState lamp = registeredBlock("lab_lamp", Blocks.f_50386_).m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // Inclusive bounds cover the shell too: 13 x 11 x 6 (y 63 to 68) = 858 positions, each
        // written exactly once.
        for (int x = center.m_123341_() - LAB_HALF_WIDTH; x <= center.m_123341_() + LAB_HALF_WIDTH; x++) {
            for (int z = center.m_123343_() - LAB_HALF_LENGTH; z <= center.m_123343_() + LAB_HALF_LENGTH; z++) {
                for (int y = center.m_123342_() - 1; y <= center.m_123342_() + LAB_INTERIOR_HEIGHT; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // A position is shell if it is on any outer face; every other position is set
                    // to air, which carves out whatever terrain was there.
                    boolean shell = Math.abs(x - center.m_123341_()) == LAB_HALF_WIDTH
                            || Math.abs(z - center.m_123343_()) == LAB_HALF_LENGTH
                            || y == center.m_123342_() - 1
                            || y == center.m_123342_() + LAB_INTERIOR_HEIGHT;
                    if (!shell) {
                        setBlock(level, pos, air);
                        continue;
                    }

                    if (y == center.m_123342_() - 1) {
                        // Parity checkerboard; & 1 also gives the right parity for negatives, e.g.
                        // x=-3, z=0 gives 1, so the wall state is used.
                        setBlock(level, pos, ((x + z) & 1) == 0 ? floor : wall);
                        continue;
                    }

                    if (y == center.m_123342_() + LAB_INTERIOR_HEIGHT) {
                        // Four lamp cells, at x offsets ±3 and z offsets ±2.
                        boolean lampCell = Math.abs(x - center.m_123341_()) == 3
                                && Math.abs(z - center.m_123343_()) == 2;
                        setBlock(level, pos, lampCell ? lamp : trim);
                        continue;
                    }

                    // Opens a hole three wide and two tall (y 64 to 65) in the south wall, where
                    // placeFrontSlidingDoor later puts its six door blocks.
                    if (z == center.m_123343_() + LAB_HALF_LENGTH
                            && Math.abs(x - center.m_123341_()) <= 1
                            && y <= center.m_123342_() + 1) {
                        setBlock(level, pos, air);
                        continue;
                    }

                    // Glass goes in rows 65 and 66, on the east and west walls where |z| <= 2 and
                    // on the north wall where |x| <= 2; the south wall gets none.
                    boolean glassBand = y >= center.m_123342_() + 1 && y <= center.m_123342_() + 2;
                    boolean glassFace = (Math.abs(x - center.m_123341_()) == LAB_HALF_WIDTH
                            && Math.abs(z - center.m_123343_()) <= 2)
                            || (z == center.m_123343_() - LAB_HALF_LENGTH
                                    && Math.abs(x - center.m_123341_()) <= 2);
                    setBlock(level, pos, glassBand && glassFace
                            ? clearGlass
                            : Math.abs(x - center.m_123341_()) == LAB_HALF_WIDTH ? trim : wall);
                }
            }
        }

        // Runs after the shell is built and before the tunnel and door, scanning the area around
        // the lab.
        clearLegacyOakDoors(level, center);
        // Air is passed as the interior, so the tunnel and breach are hollowed out, not filled.
        carveEntryTunnel(level, center, floor, air);
        placeFrontSlidingDoor(level, center);
        // Runs last: its east wall is the lab's west wall at x = center-6, so the panels and
        // doorway it writes there replace what the lab loop placed.
        buildExperimentRoom(level, center, floor, wall, trim, clearGlass, lamp, air);
    }

    public static void clearLegacyStarterLabBlocks(ServerLevel level) {
        // Removes four fixed cells at floor level; prepareSpawnArea does not call it.
        clearLegacyStarterLabBlocks(level, getSpawnCenter(level));
    }

    /**
     * Uses floor, so negative coordinates go to the lower block (x=-0.5 becomes -1), then accepts
     * a point if it falls in any of four regions.
     */
    public static boolean isInsideLaboratory(Level level, double x, double y, double z) {
        BlockPos center = getSpawnCenter(level);
        int blockX = (int) Math.floor(x);
        int blockY = (int) Math.floor(y);
        int blockZ = (int) Math.floor(z);
        boolean inside = blockX >= center.m_123341_() - LAB_HALF_WIDTH
                && blockX <= center.m_123341_() + LAB_HALF_WIDTH
                && blockZ >= center.m_123343_() - LAB_HALF_LENGTH
                && blockZ <= center.m_123343_() + LAB_HALF_LENGTH
                && blockY >= center.m_123342_()
                && blockY <= center.m_123342_() + LAB_INTERIOR_HEIGHT;
        // The doorway column at z = center+5, rows 64 to 67.
        boolean inEntrance = blockX >= center.m_123341_() - 1
                && blockX <= center.m_123341_() + 1
                && blockZ == center.m_123343_() + LAB_HALF_LENGTH
                && blockY >= center.m_123342_()
                && blockY <= center.m_123342_() + 3;
        // x from center-7 to center-5 across the lab's full z range, rows 64 to 67.
        boolean inBackSupportRoom = blockX >= center.m_123341_() - LAB_HALF_WIDTH - LAB_ENTRY_DEPTH
                && blockX <= center.m_123341_() - LAB_HALF_WIDTH + LAB_ENTRY_DEPTH
                && blockZ >= center.m_123343_() - LAB_HALF_LENGTH
                && blockZ <= center.m_123343_() + LAB_HALF_LENGTH
                && blockY >= center.m_123342_()
                && blockY <= center.m_123342_() + 3;
        return inside || inEntrance || inBackSupportRoom
                || isInsideExperimentRoom(center, blockX, blockY, blockZ);
    }

    private static boolean isInsideExperimentRoom(BlockPos center, int x, int y, int z) {
        // x runs from center-14 to center-7, stopping one short of the shared wall at center-6;
        // rows 64 to 72.
        int minX = center.m_123341_() - LAB_HALF_WIDTH - EXPERIMENT_ROOM_DEPTH;
        int maxX = center.m_123341_() - LAB_HALF_WIDTH - 1;
        return x >= minX && x <= maxX
                && Math.abs(z - center.m_123343_()) <= EXPERIMENT_ROOM_HALF_LENGTH
                && y >= center.m_123342_()
                && y <= center.m_123342_() + EXPERIMENT_ROOM_INTERIOR_HEIGHT - 1;
    }

    private static void clearLegacyStarterLabBlocks(ServerLevel level, BlockPos center) {
        BlockState air = Blocks.f_50016_.m_49966_();
        // Offsets from the center, all at floor level y 64.
        setBlock(level, center.m_7918_(-4, 0, -3), air);
        setBlock(level, center.m_7918_(-4, 0, -2), air);
        setBlock(level, center.m_7918_(4, 0, -3), air);
        setBlock(level, center.m_7918_(4, 0, -2), air);
    }

    private static void carveEntryTunnel(ServerLevel level, BlockPos center, BlockState floor, BlockState interior) {
        // The first row outside the south wall (z+6); with a depth of 1, tunnelEnd equals
        // tunnelStart.
        int tunnelStart = center.m_123343_() + LAB_HALF_LENGTH + 1;
        int tunnelEnd = tunnelStart + LAB_ENTRY_DEPTH - 1;

        for (int x = center.m_123341_() - 1; x <= center.m_123341_() + 1; x++) {
            for (int z = tunnelStart; z <= tunnelEnd; z++) {
                setBlock(level, new BlockPos(x, center.m_123342_() - 1, z), floor);
                for (int y = center.m_123342_(); y <= center.m_123342_() + 3; y++) {
                    setBlock(level, new BlockPos(x, y, z), interior);
                }
                // Panel roof at y 68, level with the lab ceiling.
                setBlock(level, new BlockPos(x, center.m_123342_() + 4, z), LAB_PANEL.m_49966_());
            }
        }

        for (int z = tunnelStart; z <= tunnelEnd; z++) {
            for (int y = center.m_123342_(); y <= center.m_123342_() + 3; y++) {
                // Side walls at x±2 flank the three-wide tunnel.
                setBlock(level, new BlockPos(center.m_123341_() - 2, y, z), LAB_PANEL.m_49966_());
                setBlock(level, new BlockPos(center.m_123341_() + 2, y, z), LAB_PANEL.m_49966_());
            }
        }

        // The breach covers z+7 and z+8 and is five wide, with a floor and a hollow interior but
        // no roof or side walls.
        int breachStart = tunnelEnd + 1;
        for (int x = center.m_123341_() - 2; x <= center.m_123341_() + 2; x++) {
            for (int z = breachStart; z <= breachStart + LAB_BREACH_DEPTH - 1; z++) {
                setBlock(level, new BlockPos(x, center.m_123342_() - 1, z), floor);
                for (int y = center.m_123342_(); y <= center.m_123342_() + 3; y++) {
                    setBlock(level, new BlockPos(x, y, z), interior);
                }
            }
        }

        // z+9 is the first row past the breach; that face gets the block the code calls mineshaft
        // at y 64 and two candidate ore cells at y 65.
        int entranceSideZ = breachStart + LAB_BREACH_DEPTH;
        BlockPos mineshaft = new BlockPos(center.m_123341_(), center.m_123342_(), entranceSideZ);
        BlockPos coalFace = new BlockPos(center.m_123341_() - 1, center.m_123342_() + 1, entranceSideZ);
        BlockPos ironFace = new BlockPos(center.m_123341_() + 1, center.m_123342_() + 1, entranceSideZ);
        setBlock(level, mineshaft, Blocks.f_50493_.m_49966_());
        // Each ore cell becomes ore or the fallback state, decided per position by
        // rareEntranceOre.
        setBlock(level, coalFace, rareEntranceOre(center, coalFace, LAB_FACE_COAL_CHANCE, Blocks.f_49997_));
        setBlock(level, ironFace, rareEntranceOre(center, ironFace, LAB_FACE_IRON_CHANCE, Blocks.f_49996_));
    }

    private static void placeFrontSlidingDoor(ServerLevel level, BlockPos center) {
        BlockPos door = new BlockPos(center.m_123341_(), center.m_123342_(), center.m_123343_() + LAB_HALF_LENGTH);
        setBlock(level, door.m_121945_(Direction.WEST), configuredDoorState("left", "lower", false));
        setBlock(level, door.m_121945_(Direction.WEST).m_7494_(), configuredDoorState("left", "upper", false));
        setBlock(level, door, configuredDoorState("center", "lower", false));
        setBlock(level, door.m_7494_(), configuredDoorState("center", "upper", false));
        setBlock(level, door.m_121945_(Direction.EAST), configuredDoorState("right", "lower", false));
        setBlock(level, door.m_121945_(Direction.EAST).m_7494_(), configuredDoorState("right", "upper", false));
    }

    private static void buildExperimentRoom(ServerLevel level, BlockPos center, BlockState floor, BlockState wall,
            BlockState trim, BlockState clearGlass, BlockState lamp, BlockState air) {
        // Nine columns from center-14 to center-6 and rows 63 to 73, so maxX is the lab's west
        // wall.
        int minX = center.m_123341_() - LAB_HALF_WIDTH - EXPERIMENT_ROOM_DEPTH;
        int maxX = center.m_123341_() - LAB_HALF_WIDTH;
        int minZ = center.m_123343_() - EXPERIMENT_ROOM_HALF_LENGTH;
        int maxZ = center.m_123343_() + EXPERIMENT_ROOM_HALF_LENGTH;
        int minY = center.m_123342_() - 1;
        int maxY = center.m_123342_() + EXPERIMENT_ROOM_INTERIOR_HEIGHT;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean shell = x == minX || x == maxX
                            || z == minZ || z == maxZ
                            || y == minY || y == maxY;
                    if (!shell) {
                        setBlock(level, pos, air);
                        continue;
                    }

                    if (y == minY) {
                        setBlock(level, pos, experimentFloor(center, x, z, floor, wall));
                        continue;
                    }

                    if (y == maxY) {
                        // Lamp cells at x center-12 and center-8, and at z ±3.
                        boolean lampCell = (x == minX + 2 || x == maxX - 2)
                                && (z == minZ + 2 || z == maxZ - 2);
                        setBlock(level, pos, lampCell ? lamp : clearGlass);
                        continue;
                    }

                    // Opens the passage into the lab: |z| <= 1 and rows 64 to 66, one row taller
                    // than the front entrance.
                    if (x == maxX
                            && Math.abs(z - center.m_123343_()) <= 1
                            && y <= center.m_123342_() + 2) {
                        setBlock(level, pos, air);
                        continue;
                    }

                    // Glass goes in rows 65 to 67, on the west face where |z| <= 2 and on the
                    // north and south faces from x center-12 to center-8.
                    boolean glassBand = y >= center.m_123342_() + 1 && y <= center.m_123342_() + 3;
                    boolean glassFace = (x == minX && Math.abs(z - center.m_123343_()) <= 2)
                            || ((z == minZ || z == maxZ) && x >= minX + 2 && x <= maxX - 2);
                    setBlock(level, pos, glassBand && glassFace ? clearGlass
                            : x == minX || x == maxX ? trim : wall);
                }
            }
        }
    }

    private static BlockState experimentFloor(BlockPos center, int x, int z, BlockState floor, BlockState wall) {
        // One floor cell, at x = center-14+4 = center-10 and z = center, gets the mineshaft block
        // in place of the checker.
        boolean hiddenMineshaft = x == center.m_123341_() - LAB_HALF_WIDTH - EXPERIMENT_ROOM_DEPTH
                + EXPERIMENT_ROOM_DEPTH / 2
                && z == center.m_123343_();
        if (hiddenMineshaft) {
            return Blocks.f_50493_.m_49966_();
        }
        return ((x + z) & 1) == 0 ? floor : wall;
    }

    /**
     * Every placement in this class goes through here, so a change here affects all of them.
     */
    private static void setBlock(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_46745_(pos).m_6978_(pos, state, false);
    }

    private static void clearLegacyOakDoors(ServerLevel level, BlockPos center) {
        // Checks x from center-8 to +8, z from center-7 to +9 (up to the ore face row) and y 64 to
        // 69, which is 17 x 17 x 6 = 1734 reads.
        for (int x = center.m_123341_() - LAB_HALF_WIDTH - 2; x <= center.m_123341_() + LAB_HALF_WIDTH + 2; x++) {
            for (int z = center.m_123343_() - LAB_HALF_LENGTH - 2; z <= center.m_123343_() + LAB_HALF_LENGTH + 4; z++) {
                for (int y = center.m_123342_(); y <= center.m_123342_() + LAB_INTERIOR_HEIGHT + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50154_)) {
                        setBlock(level, pos, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
    }

    /**
     * Applies facing=south, panel, half and open in turn; a step whose property is missing or
     * rejects the value leaves the state unchanged.
     */
    private static BlockState configuredDoorState(String panel, String half, boolean open) {
        return setBooleanProperty(
                setStringProperty(setStringProperty(setStringProperty(LAB_SLIDING_DOOR.m_49966_(),
                        "facing", "south"), "panel", panel), "half", half), "open", open);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static BlockState setStringProperty(BlockState state, String name, String value) {
        // Raw types let one method set a property of any value type from text that the property
        // itself parses.
        Property property = state.m_60734_().m_49965_().m_61081_(name);
        if (property == null) {
            return state;
        }

        Optional parsedValue = property.m_6215_(value);
        if (parsedValue.isEmpty()) {
            return state;
        }
        return (BlockState) state.m_61124_(property, (Comparable) parsedValue.get());
    }

    private static BlockState setBooleanProperty(BlockState state, String name, boolean value) {
        Property<?> property = state.m_60734_().m_49965_().m_61081_(name);
        if (property == null) {
            return state;
        }

        // Expects the named property to hold Boolean values.
        return state.m_61124_(((Property<Boolean>) property), value);
    }

    private static BlockState rareEntranceOre(BlockPos center, BlockPos pos, float chance, Block ore) {
        // Combines both packed positions and the ore's hash, keeping the low 16 bits (0 to 65535).
        // Coal: 0.010 x 65535 = 655.35, cut to 655, so hashes below 655 give ore; iron's threshold
        // is 327.
        long hash = (center.m_121878_() * 31L + pos.m_121878_() * 17L + ore.hashCode()) & 0xFFFFL;
        return hash < (long) (chance * 65535.0f) ? ore.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    private static Block registeredBlock(String path, Block fallback) {
        // Looks the path up under the atomcraft namespace.
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("atomcraft", path));
        // The block registry answers air for an id nothing registered, so air falls back like null.
        return block == null || block == Blocks.f_50016_ ? fallback : block;
    }

    private static Item registeredItem(String path) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("atomcraft", path));
        return item == null ? Items.f_41852_ : item;
    }
}
