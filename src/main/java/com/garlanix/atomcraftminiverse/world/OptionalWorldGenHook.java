/*
 * Calls static methods of an optional terrain generator class through reflection, so this code
 * runs whether or not that mod is present. Each public method first checks the mod list, then
 * takes its Method from a cache filled on first use, then invokes it with a null receiver. True
 * means the generator ran. False means the mod is absent, the lookup failed or the call threw, so
 * the caller has to do the work itself. The two lookups are cached separately.
 */
package com.garlanix.atomcraftminiverse.world;

import com.garlanix.atomcraftminiverse.AtomCraftMiniverseMod;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;

/**
 * Soft dependency hook that calls into AtomCraft World Gen by reflection when that mod is loaded.
 */
public final class OptionalWorldGenHook {
    private static final String WORLDGEN_MOD_ID = "atomcraftworldgen";
    private static final String TERRAIN_GENERATOR_CLASS = "com.garlanix.atomcraftworldgen.world.MiniverseTerrainGenerator";

    /**
     * Stays null after a failed lookup; the lookedUp flags separate "not tried yet" from "tried
     * and failed".
     */
    private static Method prepareSpawnAreaMethod;
    private static Method populateChunkMethod;
    private static boolean lookedUpPrepare;
    private static boolean lookedUpPopulate;

    private OptionalWorldGenHook() {
    }

    public static boolean prepareSpawnArea(ServerLevel level) {
        if (!ModList.get().isLoaded(WORLDGEN_MOD_ID)) {
            return false;
        }

        Method method = getPrepareSpawnAreaMethod();
        if (method == null) {
            return false;
        }

        try {
            // Exceptions thrown inside the generator arrive wrapped in InvocationTargetException,
            // a ReflectiveOperationException, so they are logged and reported as false.
            method.invoke(null, level);
            return true;
        } catch (ReflectiveOperationException e) {
            AtomCraftMiniverseMod.LOGGER.warn("Could not invoke AtomCraft World Gen spawn preparation", e);
            return false;
        }
    }

    public static boolean populateChunk(ServerLevel level, int chunkX, int chunkZ) {
        if (!ModList.get().isLoaded(WORLDGEN_MOD_ID)) {
            return false;
        }

        Method method = getPopulateChunkMethod();
        if (method == null) {
            return false;
        }

        try {
            // The ints are boxed here and unboxed to match the int parameters.
            method.invoke(null, level, chunkX, chunkZ);
            return true;
        } catch (ReflectiveOperationException e) {
            AtomCraftMiniverseMod.LOGGER.warn("Could not invoke AtomCraft World Gen chunk population", e);
            return false;
        }
    }

    private static Method getPopulateChunkMethod() {
        if (lookedUpPopulate) {
            return populateChunkMethod;
        }

        // The flag is set before the attempt, so a failed lookup is logged once and never retried;
        // later calls return null at once.
        lookedUpPopulate = true;
        try {
            Class<?> generatorClass = Class.forName(TERRAIN_GENERATOR_CLASS);
            populateChunkMethod = generatorClass.getMethod("populateChunk", ServerLevel.class, int.class, int.class);
        } catch (ReflectiveOperationException e) {
            AtomCraftMiniverseMod.LOGGER.warn("Could not resolve AtomCraft World Gen populateChunk hook", e);
            populateChunkMethod = null;
        }

        return populateChunkMethod;
    }

    private static Method getPrepareSpawnAreaMethod() {
        if (lookedUpPrepare) {
            return prepareSpawnAreaMethod;
        }

        // Same one-time rule as the populate lookup: a failure is cached as null.
        lookedUpPrepare = true;
        try {
            Class<?> generatorClass = Class.forName(TERRAIN_GENERATOR_CLASS);
            prepareSpawnAreaMethod = generatorClass.getMethod("prepareSpawnArea", ServerLevel.class);
        } catch (ReflectiveOperationException e) {
            AtomCraftMiniverseMod.LOGGER.warn("Could not resolve AtomCraft World Gen terrain generator hook", e);
            prepareSpawnAreaMethod = null;
        }

        return prepareSpawnAreaMethod;
    }
}
