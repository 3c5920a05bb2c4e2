// Stand-in for Minecraft 1.20.1's SoundSource: the sound categories the mod names.
package net.minecraft.sounds;

public enum SoundSource {
    WEATHER,
    BLOCKS,
    HOSTILE,
    PLAYERS,
    AMBIENT
}
