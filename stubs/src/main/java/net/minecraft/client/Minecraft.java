// Stand-in for Minecraft 1.20.1's Minecraft: the client, with its player, level, screen, options,
// font, pause flag and window; its tick and frame post the events the game posts.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final double BASE_FOV = 70.0;
    private static final int WORLD_COLOUR = 0xFF6E8FB0;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window(480, 270);
    private boolean paused;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public boolean m_91104_() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Window m_91268_() {
        return window;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The field of view of this frame, after the mods have had their say. */
    public double getFov(float partialTick) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(partialTick, BASE_FOV);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** Paints one frame: the world as a plain colour, then the GUI overlays, each followed by its Post event. */
    public BufferedImage render(float partialTick) {
        return render(partialTick, VanillaGuiOverlay.values());
    }

    /** A frame with only the given overlays, so a host can see what is drawn after each. */
    public BufferedImage render(float partialTick, VanillaGuiOverlay... overlays) {
        BufferedImage frame = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(frame);
        graphics.m_280509_(0, 0, frame.getWidth(), frame.getHeight(), WORLD_COLOUR);
        for (VanillaGuiOverlay overlay : overlays) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
        }
        return frame;
    }
}
