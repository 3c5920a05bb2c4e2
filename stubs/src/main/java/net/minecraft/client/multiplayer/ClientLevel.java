// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, BlockPos sharedSpawn) {
        super(dimension, sharedSpawn, 0L);
    }
}
