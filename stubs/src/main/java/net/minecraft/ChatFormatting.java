// Stand-in for Minecraft 1.20.1's ChatFormatting: the text styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE,
    GOLD,
    GRAY,
    AQUA,
    LIGHT_PURPLE,
    ITALIC
}
