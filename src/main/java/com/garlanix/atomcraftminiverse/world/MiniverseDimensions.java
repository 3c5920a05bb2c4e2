/*
 * Holds the registry keys, under the atomcraft namespace, for the miniverse level and its
 * dimension type; the private constructor keeps the class from being instantiated.
 */
package com.garlanix.atomcraftminiverse.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class MiniverseDimensions {
    private static final String MINIVERSE_NAMESPACE = "atomcraft";

    /**
     * Other code compares a level's key to this with equals to decide whether miniverse rules
     * apply.
     */
    public static final ResourceKey<Level> MINIVERSE = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation(MINIVERSE_NAMESPACE, "miniverse")
    );

    public static final ResourceKey<DimensionType> MINIVERSE_TYPE = ResourceKey.m_135785_(
            Registries.f_256787_,
            new ResourceLocation(MINIVERSE_NAMESPACE, "miniverse_type")
    );

    private MiniverseDimensions() {
    }
}
