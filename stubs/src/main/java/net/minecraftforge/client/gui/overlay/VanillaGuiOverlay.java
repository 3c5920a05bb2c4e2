// Stand-in for Forge 47's VanillaGuiOverlay: the game's GUI overlays the mod names, in the order
// they are drawn; the stand-in paints none of them itself.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    VIGNETTE,
    HOTBAR;

    private final NamedGuiOverlay type = new NamedGuiOverlay();

    public NamedGuiOverlay type() {
        return type;
    }
}
