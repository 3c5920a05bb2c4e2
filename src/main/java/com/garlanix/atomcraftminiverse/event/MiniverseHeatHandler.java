/*
 * Applies heat penalties to server-side players in the MINIVERSE level at the end of each player
 * tick. The values come from `MiniverseHeatSystem.getHeatStatus`, and only an active status
 * outside the laboratory with a positive `overflowDistance` has any effect, either as extra
 * exhaustion every 40 ticks or as damage at the status's own interval.
 */
package com.garlanix.atomcraftminiverse.event;

import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;
import com.garlanix.atomcraftminiverse.world.MiniverseHeatSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "atomcraftminiverse")
public class MiniverseHeatHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!player.m_284548_().m_46472_().equals(MiniverseDimensions.MINIVERSE)) return;

        MiniverseHeatSystem.HeatStatus status = MiniverseHeatSystem.getHeatStatus(player.m_284548_(), player);
        if (!status.active() || status.inLaboratory() || status.overflowDistance() <= 0.0d) {
            return;
        }

        if (player.f_19797_ % 40 == 0) {
            // Exhaustion is 0.45 + min(1.6, overflow / 105). For example, an overflow of 52.5
            // gives 0.95, and any overflow of 168 or more caps out at 2.05.
            float exhaustion = 0.45f + (float) Math.min(1.6d, status.overflowDistance() / 105.0d);
            player.m_36399_(exhaustion);
        }

        // Checking that the interval is above 0 before the modulo avoids division by zero.
        if (status.damaging() && status.damageIntervalTicks() > 0
                && player.f_19797_ % status.damageIntervalTicks() == 0) {
            player.m_6469_(player.m_269291_().m_269047_(), status.damageAmount());
        }
    }
}
