/*
 * Checks that MiniverseSpawnArea.prepareSpawnArea builds the lab from atomcraft blocks once they
 * are registered. The build puts a panel in the east wall, a lamp in the ceiling, and a
 * three-wide, two-high sliding door whose cells get facing, panel, half and open values. The
 * properties are created here and handed to the door block, so the states are read back with the
 * same property objects.
 */
package com.garlanix.atomcraftminiverse.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LabAtomcraftBlocksTest {
    enum Panel { LEFT, CENTER, RIGHT }

    enum Half { LOWER, UPPER }

    private static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);
    private static final EnumProperty<Panel> PANEL = EnumProperty.create("panel", Panel.class);
    private static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    private static final BooleanProperty OPEN = BooleanProperty.create("open");

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("atomcraft", path), block);
        return block;
    }

    @Test
    void registeredAtomcraftBlocksBuildTheLabAndTheSlidingDoorGetsItsStates() {
        // Without these registrations the same build uses vanilla blocks, as LabFallbackBlocksTest
        // shows at the same positions.
        Block panel = register("lab_panel", new Block(new ResourceLocation("atomcraft", "lab_panel"), true));
        Block lamp = register("lab_lamp", new Block(new ResourceLocation("atomcraft", "lab_lamp"), true));
        Block door = register("lab_sliding_door",
                new Block(new ResourceLocation("atomcraft", "lab_sliding_door"), true, OPEN, HALF, PANEL, FACING));
        ServerLevel level = new ServerLevel(MiniverseDimensions.MINIVERSE, new BlockPos(0, 64, 0), 1L);

        MiniverseSpawnArea.prepareSpawnArea(level);

        assertEquals(panel, level.m_8055_(new BlockPos(6, 64, 4)).m_60734_());
        assertEquals(lamp, level.m_8055_(new BlockPos(3, 68, 2)).m_60734_());
        Panel[] panels = { Panel.LEFT, Panel.CENTER, Panel.RIGHT };
        // The doorway spans x −1 to 1 at z 5: dx + 1 picks LEFT, CENTER or RIGHT, and
        // Half.ordinal() adds 0 or 1 to y 64. Every cell faces south and starts closed.
        for (int dx = -1; dx <= 1; dx++) {
            for (Half half : Half.values()) {
                BlockState state = level.m_8055_(new BlockPos(dx, 64 + half.ordinal(), 5));
                assertEquals(door, state.m_60734_());
                assertEquals(Direction.SOUTH, state.getValue(FACING));
                assertEquals(panels[dx + 1], state.getValue(PANEL));
                assertEquals(half, state.getValue(HALF));
                assertEquals(false, state.getValue(OPEN));
            }
        }
    }
}
