// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

/**
 * Oak door has no state properties here and always collides, unlike the game's.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block(new ResourceLocation("air"), false);
    public static final Block f_50069_ = block("stone");
    public static final Block f_49996_ = block("iron_ore");
    public static final Block f_49997_ = block("coal_ore");
    public static final Block f_50154_ = block("oak_door");
    public static final Block f_50386_ = block("sea_lantern");
    public static final Block f_50387_ = block("polished_andesite");
    public static final Block f_50470_ = block("smooth_stone");
    public static final Block f_50493_ = block("dirt");
    public static final Block f_152498_ = block("tinted_glass");

    private Blocks() {
    }

    private static Block block(String name) {
        return new Block(new ResourceLocation(name), true);
    }
}
