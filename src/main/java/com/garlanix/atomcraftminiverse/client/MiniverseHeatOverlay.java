/*
 * Draws a heat panel beside the hotbar from a HeatStatus that MiniverseHeatSystem computes for the
 * client level and player on each frame. The handler returns early on its guard conditions or when
 * the status is inactive. Colours and texts follow a fixed priority: laboratory first, then
 * severe, then damaging, then a fallback. A five-segment bar is lit up to the heat tier, with
 * segment colours from segmentColor, highlights from brighten, and a per-channel blend in
 * lerpColor that thermometerColor uses.
 */
package com.garlanix.atomcraftminiverse.client;

import com.garlanix.atomcraftminiverse.AtomCraftMiniverseMod;
import com.garlanix.atomcraftminiverse.world.MiniverseHeatSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AtomCraftMiniverseMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MiniverseHeatOverlay {
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // The event follows every GUI overlay; drawing only after the hotbar paints the panel once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when the f_92062_ option is set, when there is no player or level, or
        // when a screen is open.
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }

        MiniverseHeatSystem.HeatStatus status = MiniverseHeatSystem.getHeatStatus(minecraft.f_91073_, minecraft.f_91074_);
        if (!status.active()) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();

        // With a 480-wide scaled window, right is 149, so the 84-wide panel spans x 57..141,
        // leaving 8 px before right, and sits 36 px above the bottom.
        int right = width / 2 - 91;
        int panelWidth = 84;
        int panelHeight = 26;
        int panelX = right - panelWidth - 8;
        int panelY = height - 36;

        int outline = 0xB00E1115;
        int edge = 0xFF566170;
        int fill = 0xE0151A20;
        int glow = 0xFF0E1115;
        // The laboratory check comes first, so a lab status is shown in blue whatever its severity
        // flags are.
        int accent = status.inLaboratory()
                ? 0xFF6BB9FF
                : status.severe()
                ? 0xFFFF5A44
                : status.damaging()
                ? 0xFFFFAA3C
                : 0xFFE8D57F;
        int text = 0xFFF0F0F0;
        int subText = status.inLaboratory()
                ? 0xFFA8DFFF
                : status.severe()
                ? 0xFFFFB3A6
                : status.damaging()
                ? 0xFFFFD18A
                : 0xFFF4E3A3;

        String label = "HEAT";
        // The label box is 10 px wider than the text and 12 px tall; it ends at panelY + 1,
        // overlapping the panel's top pixel.
        int labelWidth = minecraft.f_91062_.m_92895_(label) + 10;
        int labelX = panelX + 4;
        int labelY = panelY - 11;
        // Three nested fills, each inset by 1 px, form the outline, the edge line and the inner
        // fill; the same pattern is used for the main panel.
        graphics.m_280509_(labelX, labelY, labelX + labelWidth, labelY + 12, outline);
        graphics.m_280509_(labelX + 1, labelY + 1, labelX + labelWidth - 1, labelY + 11, edge);
        graphics.m_280509_(labelX + 2, labelY + 2, labelX + labelWidth - 2, labelY + 10, fill);
        graphics.m_280056_(minecraft.f_91062_, label, labelX + 5, panelY - 9, text, false);

        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, outline);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, edge);
        graphics.m_280509_(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + panelHeight - 2, fill);
        graphics.m_280509_(panelX + 3, panelY + 3, panelX + panelWidth - 3, panelY + 4, 0x33414B57);

        // Inside the laboratory the level always reads 0, whatever heatTier holds.
        MutableComponent levelComponent = status.inLaboratory()
                ? Component.m_237113_("LVL 0/5")
                : Component.m_237113_("LVL " + status.heatTier() + "/5");
        graphics.m_280614_(minecraft.f_91062_, levelComponent, panelX + 6, panelY + 5, text, false);
        // The status text uses the same priority as the colours, with one extra SUITED case for a
        // full suit before the WARM fallback.
        MutableComponent statusComponent = status.inLaboratory()
                ? Component.m_237113_("SAFE")
                : status.severe()
                ? Component.m_237113_("CRITICAL")
                : status.damaging()
                ? Component.m_237113_("HOT")
                : status.fullSuit()
                ? Component.m_237113_("SUITED")
                : Component.m_237113_("WARM");
        graphics.m_280614_(minecraft.f_91062_, statusComponent, panelX + 6, panelY + 15, subText, false);
        graphics.m_280509_(panelX + 4, panelY + 12, panelX + panelWidth - 18, panelY + 13, 0x553E4650);

        int barX = panelX + panelWidth - 16;
        int barY = panelY + 5;
        int barHeight = 16;
        int segments = 5;
        // Outside the lab the tier is clamped to 1..5, so at least one segment is lit even when
        // heatTier is 0 or lower; inside the lab no segment is lit.
        int tier = status.inLaboratory() ? 0 : Mth.m_14045_(status.heatTier(), 1, segments);
        int track = 0xFF232A33;
        int trackInset = 0xFF0B0F14;

        graphics.m_280509_(barX, barY - 1, barX + 10, barY + barHeight + 1, edge);
        graphics.m_280509_(barX + 1, barY, barX + 9, barY + barHeight, track);
        graphics.m_280509_(barX + 2, barY + 1, barX + 8, barY + barHeight - 1, trackInset);

        for (int i = 0; i < segments; i++) {
            // Segments stack upward at a 3 px pitch, each 1 px tall: i = 0 spans barY + 13..14,
            // and i = 4 spans barY + 1..2.
            int segmentBottom = barY + barHeight - 2 - (i * 3);
            int segmentTop = segmentBottom - 1;
            int color = segmentColor(i, status.inLaboratory());
            int shine = brighten(color, 0.35F);

            boolean active = i < tier;
            // Every segment first gets a dark base; lit segments are overdrawn with their colour
            // and then a highlight 1 px narrower on each side.
            graphics.m_280509_(barX + 2, segmentTop, barX + 8, segmentBottom, 0xFF171B20);
            if (active) {
                graphics.m_280509_(barX + 2, segmentTop, barX + 8, segmentBottom, color);
                graphics.m_280509_(barX + 3, segmentTop, barX + 7, segmentBottom, shine);
            }
        }
    }

    /**
     * Moves each channel toward 255 by the given fraction and keeps the alpha as it is.
     */
    private static int brighten(int color, float amount) {
        int alpha = (color >>> 24) & 0xFF;
        int r = (color >>> 16) & 0xFF;
        int g = (color >>> 8) & 0xFF;
        int b = color & 0xFF;
        int r2 = Math.min(255, r + Math.round((255 - r) * amount));
        int g2 = Math.min(255, g + Math.round((255 - g) * amount));
        // Blue moves only 35% as far; for example, 0xFFFF7A3D at 0.35 gives red 255, green 122 +
        // 47 = 169 and blue 61 + 24 = 85.
        int b2 = Math.min(255, b + Math.round((255 - b) * amount * 0.35F));
        return (alpha << 24) | (r2 << 16) | (g2 << 8) | b2;
    }

    private static int segmentColor(int index, boolean labSafe) {
        if (labSafe) {
            return 0xFF6BC6FF;
        }

        // Indexes 4 and above fall to the default red.
        return switch (index) {
            case 0 -> 0xFFE7D86A;
            case 1 -> 0xFFF6C547;
            case 2 -> 0xFFFFB347;
            case 3 -> 0xFFFF7A3D;
            default -> 0xFFFF4D4D;
        };
    }

    private static int thermometerColor(float t, boolean labSafe) {
        if (labSafe) {
            return 0xFF6BC6FF;
        }

        // Splits t into three bands, each blended across one pair of colours; a t below 0 or above
        // 1 is held at its band's end colour by the clamp in lerpColor.
        if (t < 0.34F) {
            return lerpColor(0xFFE7D86A, 0xFFFFB347, t / 0.34F);
        }

        if (t < 0.67F) {
            return lerpColor(0xFFFFB347, 0xFFFF7A3D, (t - 0.34F) / 0.33F);
        }

        return lerpColor(0xFFFF7A3D, 0xFFFF4D4D, (t - 0.67F) / 0.33F);
    }

    private static int lerpColor(int from, int to, float t) {
        float clamped = Mth.m_14036_(t, 0.0F, 1.0F);
        int a = (from >>> 24) & 0xFF;
        int r = (from >>> 16) & 0xFF;
        int g = (from >>> 8) & 0xFF;
        int b = from & 0xFF;
        int na = (to >>> 24) & 0xFF;
        int nr = (to >>> 16) & 0xFF;
        int ng = (to >>> 8) & 0xFF;
        int nb = to & 0xFF;

        // Each channel is interpolated separately and rounded; since clamped is in 0..1, every
        // channel stays between its two endpoints, so the packing cannot overflow into a
        // neighbouring channel.
        int outA = Math.round(a + ((na - a) * clamped));
        int outR = Math.round(r + ((nr - r) * clamped));
        int outG = Math.round(g + ((ng - g) * clamped));
        int outB = Math.round(b + ((nb - b) * clamped));

        return (outA << 24) | (outR << 16) | (outG << 8) | outB;
    }
}
