// Stand-in for Minecraft 1.20.1's DamageSources: the damage kinds the mod uses.
package net.minecraft.world.damagesource;

public class DamageSources {
    private static final DamageSource HOT_FLOOR = new DamageSource("hotFloor");

    public DamageSource m_269047_() {
        return HOT_FLOOR;
    }
}
