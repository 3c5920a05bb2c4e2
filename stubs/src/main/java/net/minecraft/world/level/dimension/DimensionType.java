// Stand-in for Minecraft 1.20.1's DimensionType: only named as a registry element type.
package net.minecraft.world.level.dimension;

public class DimensionType {
}
