// Stand-in for Minecraft 1.20.1's ShaderInstance: an empty marker.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
