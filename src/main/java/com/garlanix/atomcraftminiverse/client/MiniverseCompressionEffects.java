/*
 * Client-only event handlers that squeeze the player's view while a trigger condition holds. The
 * trigger is that the player is outside the Miniverse dimension and has three mob effects, the
 * first at a level of at least 8. Each client tick updates static counters. The FOV and overlay
 * handlers read those counters every frame through getProgress and getCollapse, which turn them
 * into eased 0..1 values. A false-to-true change of the trigger starts a buildup. Reaching the
 * Miniverse, or losing the trigger after 90 ticks, starts a 24-tick release that ends the effect.
 * Arrival in the Miniverse also starts a short text card with its own counter.
 */
package com.garlanix.atomcraftminiverse.client;

import com.garlanix.atomcraftminiverse.AtomCraftMiniverseMod;
import com.garlanix.atomcraftminiverse.world.MiniverseDimensions;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AtomCraftMiniverseMod.MOD_ID, value = Dist.CLIENT)
public class MiniverseCompressionEffects {
    /**
     * The buildup lasts TOTAL_EFFECT_TICKS = 60 + 18 = 78 ticks: getProgress reaches 1 at tick 78,
     * and getCollapse starts there and reaches 1 at tick 108.
     */
    private static final int INTRO_DURATION_TICKS = 60;
    private static final int HOLD_TICKS = 18;
    private static final int TOTAL_EFFECT_TICKS = INTRO_DURATION_TICKS + HOLD_TICKS;
    private static final int RELEASE_DURATION_TICKS = 24;

    /**
     * This flag gates every compression visual; the arrival card is drawn independently of it.
     */
    private static boolean compressionActive;
    private static int compressionTicks;
    /**
     * Holds the previous tick's trigger result, so a trigger that stays true does not restart the
     * effect every tick.
     */
    private static boolean lastTriggerState;

    // Fade-out phase that relaxes the effect once the player has arrived in the Miniverse
    // or the trigger effects are gone.
    private static boolean releasing;
    private static int releaseTicks;

    // One-shot "THE MINIVERSE" arrival card, shown for a few seconds after the compression lands.
    private static int arrivalCardTicks = -1;
    /**
     * arrivalCardTicks is -1 when no card is showing; otherwise it counts up from 0 and returns to
     * -1 once it passes 90, so renders see the values 0..90.
     */
    private static final int ARRIVAL_CARD_DURATION = 90;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Reacting only to the END phase makes every counter advance exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // When m_91104_ is true, or no level or player exists, the compression state resets; the
        // arrival card counter is kept but does not advance while this branch returns.
        if (minecraft.m_91104_() || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            compressionActive = false;
            compressionTicks = 0;
            lastTriggerState = false;
            releasing = false;
            releaseTicks = 0;
            return;
        }

        LocalPlayer player = minecraft.f_91074_;
        boolean shouldRun = shouldRunCompression(player);
        // A rising trigger restarts from zero even in the middle of a release, which cancels the
        // fade.
        if (shouldRun && !lastTriggerState) {
            compressionActive = true;
            compressionTicks = 0;
            releasing = false;
            releaseTicks = 0;
        }
        lastTriggerState = shouldRun;

        // The pre-increment runs before the comparison, so the card is cleared on the tick its
        // counter would reach 91.
        if (arrivalCardTicks >= 0 && ++arrivalCardTicks > ARRIVAL_CARD_DURATION) {
            arrivalCardTicks = -1;
        }

        if (!compressionActive) {
            return;
        }

        // compressionTicks stays frozen during release, so getProgress and getCollapse keep their
        // buildup value and only the release factor shrinks.
        if (releasing) {
            if (++releaseTicks >= RELEASE_DURATION_TICKS) {
                compressionActive = false;
                compressionTicks = 0;
                releasing = false;
                releaseTicks = 0;
            }
            return;
        }

        compressionTicks++;

        // Relax out once the player reaches the Miniverse, or once the trigger effects are gone
        // after the buildup has played.
        boolean insideMiniverse = player.m_9236_().m_46472_().equals(MiniverseDimensions.MINIVERSE);
        // Losing the trigger before tick 91 does not stop the effect; the buildup keeps playing
        // until then.
        boolean leftCompression = compressionTicks > 90 && !shouldRun;
        if (insideMiniverse || leftCompression) {
            releasing = true;
            releaseTicks = 0;
            // The card is only started when none is showing, so repeated releases do not restart a
            // visible card.
            if (insideMiniverse && arrivalCardTicks < 0) {
                arrivalCardTicks = 0;
            }
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!compressionActive) {
            return;
        }

        float progress = getProgress();
        // The pulse wobbles the FOV by ±1.2% at 0.2 radians per tick; at full progress the scale
        // is 0.62, so an FOV of 70 becomes about 43.
        float pulse = 1.0F + 0.012F * Mth.m_14031_((float) ((compressionTicks + event.getPartialTick()) * 0.2F));
        float fovScale = Mth.m_14179_(progress, 1.0F, 0.62F) * pulse;
        event.setFOV(event.getFOV() * fovScale);
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The event follows every GUI overlay; drawing only after the vignette paints it once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.VIGNETTE.type()) {
            return;
        }

        // The arrival card is drawn even when no compression is active and in every camera mode.
        if (arrivalCardTicks >= 0) {
            renderArrivalCard(event.getGuiGraphics(), event.getPartialTick());
        }

        if (!compressionActive) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        float progress = getProgress();
        // This pulse ranges 0..1, unlike the FOV pulse, which is centred on 1.
        float pulse = 0.5F + 0.5F * Mth.m_14031_((compressionTicks + event.getPartialTick()) * 0.18F);

        float cx = width / 2.0F;
        float cy = height / 2.0F;

        // Subtle periphery darkening so the whole compression reads, without blanking the vision.
        int edge = ((int) (150.0F * progress)) << 24 | 0x140A22;
        // The edge alpha is 150 × progress, for example 75 at progress 0.5. Each strip passes edge
        // and 0 as its two colours, swapped for the second strip of each pair.
        graphics.m_280024_(0, 0, width, height / 3, edge, 0);
        graphics.m_280024_(0, height * 2 / 3, width, height, 0, edge);
        graphics.m_280024_(0, 0, width / 4, height, edge, 0);
        graphics.m_280024_(width * 3 / 4, 0, width, height, 0, edge);

        float minDim = Math.min(width, height);
        float maxDim = Math.max(width, height);

        // Outer crushing rim - a dark ring closing in from the screen edge to a small central aperture.
        float rimOuter = maxDim * 0.98F;
        // Example on a 480×270 scaled window: at progress 1, rimInner is 0.3 × 270 = 81 (up to 2%
        // larger with the pulse), so the rim is 470.4 − 81 ≈ 389 thick.
        float rimInner = Mth.m_14179_(progress, maxDim * 0.9F, minDim * 0.3F) * (1.0F + 0.02F * pulse);
        // The thickness is measured inward, so this puts the inner edge at rimInner.
        drawRing(graphics.m_280168_(), cx, cy, rimOuter, rimOuter - rimInner, 0.06F, 0.03F, 0.11F, 0.62F * progress);

        // Inner rings closing inward.
        float ringRadius = Mth.m_14179_(progress, maxDim * 0.75F, 42.0F);
        // ringRadius shrinks from 0.75 × maxDim to 42 as progress goes from 0 to 1.
        drawRing(graphics.m_280168_(), cx, cy, ringRadius, 10.0F + progress * 8.0F, 0.48F, 0.25F, 0.83F, 0.34F * progress);
        drawRing(graphics.m_280168_(), cx, cy, ringRadius * 1.4F + pulse * 6.0F, 6.0F, 0.33F, 0.91F, 0.94F, 0.20F * progress);

        // Deep collapse vignette once the buildup has finished.
        float collapse = getCollapse();
        // The 0.01 threshold skips the full-screen fill and the core rings while they would be
        // nearly invisible.
        if (collapse > 0.01F) {
            int dark = ((int) (215.0F * collapse)) << 24 | 0x0A0614;
            graphics.m_280509_(0, 0, width, height, dark);

            float core = 13.0F + pulse * 3.0F;
            drawRing(graphics.m_280168_(), cx, cy, core, 9.0F, 0.55F, 0.34F, 0.90F, 0.55F * collapse);
            drawRing(graphics.m_280168_(), cx, cy, core * 2.1F, 3.0F, 0.33F, 0.91F, 0.94F, 0.22F * collapse * pulse);
        }
    }

    // How far the view is "collapsed" after the buildup has finished, 0..1.
    private static float getCollapse() {
        // This ramps from 0 at tick 78 to 1 at tick 108. During release it is scaled by a
        // smoothstep of the remaining release fraction, so it eases to 0 by the end.
        float t = Mth.m_14036_((compressionTicks - TOTAL_EFFECT_TICKS) / 30.0F, 0.0F, 1.0F);
        if (releasing) {
            float ease = 1.0F - Mth.m_14036_(releaseTicks / (float) RELEASE_DURATION_TICKS, 0.0F, 1.0F);
            return t * ease * ease * (3.0F - 2.0F * ease);
        }
        return t;
    }

    private static void renderArrivalCard(GuiGraphics graphics, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The card fades in over the first 12 ticks and out over the last 24; for example, at t =
        // 78 fadeOut is (90 − 78) / 24 = 0.5.
        float t = arrivalCardTicks + partialTick;
        float fadeIn = t < 12.0F ? t / 12.0F : 1.0F;
        float fadeOut = t > ARRIVAL_CARD_DURATION - 24 ? Math.max(0.0F, (ARRIVAL_CARD_DURATION - t) / 24.0F) : 1.0F;
        float alpha = fadeIn * fadeOut;
        int alphaInt = (int) (alpha * 255.0F);
        // Alpha values of 4 or less are skipped, so almost invisible text is not drawn.
        if (alphaInt <= 4) {
            return;
        }

        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        PoseStack pose = graphics.m_280168_();

        pose.m_85836_();
        // Each line gets its own push/pop, so the 1.6 scale applies only to the title; the
        // subtitle sits 18 px lower at normal size.
        pose.m_252880_(width / 2.0F, height * 0.24F, 0.0F);
        pose.m_85841_(1.6F, 1.6F, 1.0F);
        graphics.m_280137_(minecraft.f_91062_, "THE MINIVERSE", 0, 0, alphaInt << 24 | 0x55E8F0);
        pose.m_85849_();

        pose.m_85836_();
        pose.m_252880_(width / 2.0F, height * 0.24F + 18.0F, 0.0F);
        graphics.m_280137_(minecraft.f_91062_, "Compression complete - you are safe inside the lab", 0, 0, alphaInt << 24 | 0xC8CCD4);
        pose.m_85849_();
    }

    private static boolean shouldRunCompression(Player player) {
        // Returning false inside the Miniverse keeps the effect from re-triggering after arrival.
        if (player.m_9236_().m_46472_().equals(MiniverseDimensions.MINIVERSE)) {
            return false;
        }

        // The null check runs before the level read, and && short-circuits, so the level is only
        // read when the effect is present.
        return player.m_21023_(MobEffects.f_19597_)
                && player.m_21124_(MobEffects.f_19597_) != null
                && player.m_21124_(MobEffects.f_19597_).m_19564_() >= 8
                && player.m_21023_(MobEffects.f_19604_)
                && player.m_21023_(MobEffects.f_216964_);
    }

    private static float getProgress() {
        // A smoothstep over the 78-tick buildup; for example, tick 39 gives linear 0.5 and eased
        // 0.5, while tick 20 gives linear 0.256 and eased about 0.163.
        float linear = Mth.m_14036_(compressionTicks / (float) TOTAL_EFFECT_TICKS, 0.0F, 1.0F);
        float easedIn = linear * linear * (3.0F - 2.0F * linear);
        if (releasing) {
            float ease = 1.0F - Mth.m_14036_(releaseTicks / (float) RELEASE_DURATION_TICKS, 0.0F, 1.0F);
            return easedIn * (ease * ease * (3.0F - 2.0F * ease));
        }
        return easedIn;
    }

    private static void drawRing(PoseStack pose, float cx, float cy, float outerRadius, float thickness, float r, float g, float b, float a) {
        // Clamping at 0 means a thickness larger than the radius draws a filled disc instead of a
        // folded strip.
        float inner = Math.max(0.0F, outerRadius - thickness);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The colour goes both into the shader colour and into each vertex; resetting it to white
        // afterwards keeps later GUI draws from being tinted.
        RenderSystem.setShaderColor(r, g, b, a);
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

        // The loop runs to i == segments, giving 65 vertex pairs, so the last pair matches the
        // first and closes the strip.
        int segments = 64;
        for (int i = 0; i <= segments; i++) {
            float angle = (float) (Math.PI * 2.0 * i / segments);
            float cos = Mth.m_14089_(angle);
            float sin = Mth.m_14031_(angle);
            float outerX = cx + cos * outerRadius;
            float outerY = cy + sin * outerRadius;
            float innerX = cx + cos * inner;
            float innerY = cy + sin * inner;
            buffer.m_252986_(pose.m_85850_().m_252922_(), outerX, outerY, 0.0F).m_85950_(r, g, b, a).m_5752_();
            // Inner vertices get alpha 0, so each ring fades from full alpha at its outer edge to
            // transparent at its inner edge.
            buffer.m_252986_(pose.m_85850_().m_252922_(), innerX, innerY, 0.0F).m_85950_(r, g, b, 0.0F).m_5752_();
        }

        tesselator.m_85914_();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
