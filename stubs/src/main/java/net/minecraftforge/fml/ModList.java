// Stand-in for Forge 47's ModList: answers which mods are loaded and where their files lie.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, Path> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    /** Counts a mod as loaded; its root is the folder holding its META-INF/mods.toml, or null. */
    public void add(String modId, Path root) {
        mods.put(modId, root);
    }

    public Map<String, Path> getModRoots() {
        return Collections.unmodifiableMap(mods);
    }
}
