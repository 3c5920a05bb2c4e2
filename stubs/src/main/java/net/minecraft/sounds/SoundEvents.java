// Stand-in for Minecraft 1.20.1's SoundEvents: the vanilla sounds the mod names, by their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Each sound is built directly and never registered, unlike the game, which registers every
 * vanilla sound in its sound registry.
 */
public final class SoundEvents {
    public static final SoundEvent f_11736_ = sound("block.beacon.activate");
    public static final SoundEvent f_11737_ = sound("block.beacon.ambient");
    public static final Holder.Reference<SoundEvent> f_11742_ = new Holder.Reference<>(sound("ambient.basalt_deltas.additions"));
    public static final SoundEvent f_11822_ = sound("block.conduit.ambient.short");
    public static final SoundEvent f_11852_ = sound("entity.enderman.teleport");
    public static final Holder.Reference<SoundEvent> f_11901_ = new Holder.Reference<>(sound("ambient.crimson_forest.additions"));
    public static final Holder.Reference<SoundEvent> f_12219_ = new Holder.Reference<>(sound("ambient.soul_sand_valley.additions"));
    public static final SoundEvent f_12288_ = sound("block.portal.trigger");
    public static final SoundEvent f_12376_ = sound("block.respawn_anchor.charge");
    public static final SoundEvent f_12521_ = sound("item.trident.thunder");
    public static final SoundEvent f_144112_ = sound("block.deepslate.step");
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime");
    public static final SoundEvent f_276532_ = sound("block.amethyst_block.resonate");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(new ResourceLocation("minecraft", path));
    }
}
