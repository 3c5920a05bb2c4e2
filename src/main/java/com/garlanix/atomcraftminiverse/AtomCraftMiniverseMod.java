/*
 * Declares the mod's entry class under the id atomcraftminiverse, with a shared static logger and
 * an empty constructor.
 */
package com.garlanix.atomcraftminiverse;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(AtomCraftMiniverseMod.MOD_ID)
public class AtomCraftMiniverseMod {
    public static final String MOD_ID = "atomcraftminiverse";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AtomCraftMiniverseMod() {
    }
}
