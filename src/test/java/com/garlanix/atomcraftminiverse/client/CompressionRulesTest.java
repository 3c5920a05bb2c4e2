/*
 * Checks what must not start or continue the client compression, and how many arrival cards show.
 * Amplifier 7, a paused client and a missing player each leave the field of view at 70. Effects
 * removed midway still let the sequence run out, with no card. Each new compression before an
 * arrival earns exactly one card.
 */
package com.garlanix.atomcraftminiverse.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlanix.atomcraftminiverse.TestGame;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class CompressionRulesTest {
    /**
     * The shared client instance, so pause and player changes persist into the following steps of
     * this test.
     */
    private final Minecraft minecraft = ClientGame.MINECRAFT;

    @Test
    void onlyTheFullTriggerStartsIt() {
        TestGame.start(Dist.CLIENT);
        ClientGame.introEffects(ClientGame.enter(Level.OVERWORLD, 0.5), 7);
        ClientGame.tick(30);
        // Same effects as the trigger, but amplifier 7.
        assertEquals(70.0, minecraft.getFov(0.0F), "slowness below amplifier 8");

        ClientGame.introEffects(ClientGame.enter(Level.OVERWORLD, 0.5), 8);
        minecraft.setPaused(true);
        ClientGame.tick(30);
        assertEquals(70.0, minecraft.getFov(0.0F), "paused");
        minecraft.setPaused(false);
        // Clearing the player field runs the client with no local player at all.
        minecraft.f_91074_ = null;
        ClientGame.tick(30);
        assertEquals(70.0, minecraft.getFov(0.0F), "no player");

        // Effects that lapse at tick 50 still play the buildup to tick 91, then release without a card.
        LocalPlayer player = ClientGame.enter(Level.OVERWORLD, 0.5);
        ClientGame.introEffects(player, 8);
        ClientGame.tick(50);
        // Removing the effects at tick 50 does not stop the sequence: 41 ticks later, at tick 91,
        // the view is still narrowed.
        player.getActiveEffectsMap().clear();
        ClientGame.tick(41);
        assertTrue(minecraft.getFov(0.0F) < 70.0);
        ClientGame.tick(24);
        // 24 more ticks bring it back to 70, and the top rows stay blank because the player never
        // entered the miniverse.
        assertEquals(70.0, minecraft.getFov(0.0F));
        assertTrue(ClientGame.blank(minecraft.render(0.0F), 200));

        // One card per arrival: it shows once, and again only after another compression.
        for (int arrival = 0; arrival < 2; arrival++) {
            ClientGame.introEffects(ClientGame.enter(Level.OVERWORLD, 0.5), 8);
            // Ten ticks of compression, then arrival, is enough to earn the card.
            ClientGame.tick(10);
            ClientGame.enter(MiniverseDimensions.MINIVERSE, 0.5);
            ClientGame.tick(20);
            assertFalse(ClientGame.blank(minecraft.render(0.0F), 200));
            // 200 ticks later the card is gone; the second pass shows another one, so the guard
            // resets with each compression.
            ClientGame.tick(200);
            assertTrue(ClientGame.blank(minecraft.render(0.0F), 200), "arrival " + arrival);
        }
    }
}
