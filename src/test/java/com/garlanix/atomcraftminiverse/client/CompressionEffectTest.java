/*
 * Follows one compression on the client. With the trigger effects on, the field of view falls
 * below 70 and keeps falling while the corners darken, and later the centre darkens sharply. After
 * the player enters the miniverse, the view takes 25 ticks to return to exactly 70. Meanwhile an
 * arrival card shows in the top 200 rows, and it is gone 92 ticks after arrival.
 */
package com.garlanix.atomcraftminiverse.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import com.garlanix.atomcraftminiverse.TestGame;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import org.junit.jupiter.api.Test;

class CompressionEffectTest {
    @Test
    void theViewNarrowsAndDarkensThenReleasesOnArrivalWithTheCard() {
        TestGame.start(Dist.CLIENT);
        Minecraft minecraft = ClientGame.MINECRAFT;
        ClientGame.introEffects(ClientGame.enter(Level.OVERWORLD, 0.5), 8);
        // Baseline brightness of the corner at (2, 2) before any tick, used later to show the
        // vignette has fully lifted.
        int world = ClientGame.brightness(minecraft.render(0.0F), 2, 2);

        ClientGame.tick(20);
        double early = minecraft.getFov(0.0F);
        ClientGame.tick(30);
        double later = minecraft.getFov(0.0F);
        // Checked at 20 and 50 ticks: below 70 already and still falling.
        assertTrue(later < early && early < 70.0, early + " then " + later);
        BufferedImage frame = minecraft.render(0.0F);
        assertTrue(ClientGame.brightness(frame, 2, 2) < world, "vignette");
        // The centre of the 480 x 270 frame, sampled at tick 50 for comparison with the collapse.
        int centre = ClientGame.brightness(frame, 240, 135);

        ClientGame.tick(45);
        // At tick 95 the view is under 45.5, that is 70 x 0.65.
        assertTrue(minecraft.getFov(0.0F) < 70.0 * 0.65);
        frame = minecraft.render(0.0F);
        // More than 100 brightness units darker than at tick 50.
        assertTrue(ClientGame.brightness(frame, 240, 135) < centre - 100, "collapse after tick 78");
        assertArrayEquals(ClientGame.pixels(minecraft.render(0.0F, VanillaGuiOverlay.VIGNETTE)), ClientGame.pixels(frame), "once a frame");

        ClientGame.enter(MiniverseDimensions.MINIVERSE, 0.5);
        ClientGame.tick(24);
        // 24 ticks after arrival the release has not finished; the 25th tick lands exactly on 70.
        assertNotEquals(70.0, minecraft.getFov(0.0F), "still releasing");
        ClientGame.tick(1);
        assertEquals(70.0, minecraft.getFov(0.0F));
        frame = minecraft.render(0.0F);
        assertFalse(ClientGame.blank(frame, 200), "THE MINIVERSE card");
        // Both the corner and a point below the card match the pre-compression baseline, so only
        // the card differs.
        assertTrue(ClientGame.brightness(frame, 2, 2) == world && ClientGame.brightness(frame, 240, 200) == world);

        // 25 + 67 puts this at 92 ticks after arrival.
        ClientGame.tick(67);
        assertTrue(ClientGame.blank(minecraft.render(0.0F), 200), "the card is gone after 90 ticks");
    }
}
