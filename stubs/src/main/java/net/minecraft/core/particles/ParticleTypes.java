// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla particles the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * None of these is registered anywhere here, while the game registers each type in the
     * particle registry under its id.
     */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("ash");
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("white_ash");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("spore_blossom_air");
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("sculk_soul");

    private ParticleTypes() {
    }
}
