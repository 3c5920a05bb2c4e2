// Stand-in for Forge 47's NamedGuiOverlay: one GUI overlay, as RenderGuiOverlayEvent names it.
package net.minecraftforge.client.gui.overlay;

public final class NamedGuiOverlay {
}
