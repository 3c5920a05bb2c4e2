/*
 * Renders the client HUD in the miniverse and checks the heat panel pixel by pixel. At x 60.5 it
 * shows level 3 of 5, CRITICAL and three lit bar segments. In the lab at x 2.5 it shows level 0,
 * SAFE and no lit segment. The panel disappears with the GUI hidden, with a screen open, or with
 * the player outside the miniverse.
 */
package com.garlanix.atomcraftminiverse.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import com.garlanix.atomcraftminiverse.TestGame;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import org.junit.jupiter.api.Test;

class HeatHudTest {
    private final Minecraft minecraft = ClientGame.MINECRAFT;

    /** True when the text colour lies where that text alone paints it (rows above the line separator). */
    private boolean showsText(BufferedImage frame, String text, int x, int y, int colour) {
        BufferedImage reference = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // No shadow, so only the text colour appears in the reference.
        new GuiGraphics(reference).m_280056_(minecraft.f_91062_, text, x, y, colour, false);
        for (int py = y; py < y + 7; py++) {
            for (int px = 0; px < frame.getWidth(); px++) {
                if ((frame.getRGB(px, py) == colour) != (reference.getRGB(px, py) == colour)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    void theHudShowsTheTierStatusAndLitSegmentsAndHidesWhenItShould() {
        TestGame.start(Dist.CLIENT);
        // x 60.5 is the spot HeatDamageTest puts at tier 3, matching the LVL 3/5 checked below.
        ClientGame.enter(MiniverseDimensions.MINIVERSE, 60.5);
        BufferedImage frame = minecraft.render(0.0F);

        // A 480 x 270 window puts the panel at x 57, y 234 and the bar at x 125.
        assertArrayEquals(ClientGame.pixels(minecraft.render(0.0F, VanillaGuiOverlay.HOTBAR)), ClientGame.pixels(frame), "once a frame");
        // The tab above the panel and the panel border share this colour.
        assertEquals(0xFF566170, frame.getRGB(62, 224), "HEAT tab");
        assertEquals(0xFF566170, frame.getRGB(58, 235), "panel edge");
        assertTrue(showsText(frame, "HEAT", 66, 225, 0xFFF0F0F0));
        assertTrue(showsText(frame, "LVL 3/5", 63, 239, 0xFFF0F0F0));
        assertTrue(showsText(frame, "CRITICAL", 63, 249, 0xFFFFB3A6));
        // One colour per segment from the bottom: the first three are lit for level 3, and the
        // last two show the unlit colour.
        int[] lit = { 0xFFE7D86A, 0xFFF6C547, 0xFFFFB347, 0xFF171B20, 0xFF171B20 };
        for (int i = 0; i < 5; i++) {
            // Segments step 3 pixels upward from y 252, so i = 4 samples y 240.
            assertEquals(lit[i], frame.getRGB(127, 252 - 3 * i), "segment " + i);
        }

        // 2.5 blocks out is inside the lab.
        ClientGame.enter(MiniverseDimensions.MINIVERSE, 2.5);
        frame = minecraft.render(0.0F);
        assertTrue(showsText(frame, "LVL 0/5", 63, 239, 0xFFF0F0F0));
        assertTrue(showsText(frame, "SAFE", 63, 249, 0xFFA8DFFF));
        // The bottom segment is unlit, so level 0 lights nothing.
        assertEquals(0xFF171B20, frame.getRGB(127, 252), "no segment lit in the lab");

        // Each hiding condition is checked against the whole 270-row frame, then undone before the
        // next.
        minecraft.f_91066_.f_92062_ = true;
        assertTrue(ClientGame.blank(minecraft.render(0.0F), 270), "GUI hidden");
        minecraft.f_91066_.f_92062_ = false;
        minecraft.f_91080_ = new Screen();
        assertTrue(ClientGame.blank(minecraft.render(0.0F), 270), "screen open");
        minecraft.f_91080_ = null;
        // Same x as the level 3 case, so only the dimension differs.
        ClientGame.enter(Level.OVERWORLD, 60.5);
        assertTrue(ClientGame.blank(minecraft.render(0.0F), 270), "outside the miniverse");
    }
}
