package com.privimex.dtournaments.integration;

import com.privimex.dtournaments.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

/**
 * Wraps the CoreProtect API via reflection so CoreProtect is an optional
 * dependency. Provides a block lookup that tells whether a block was logged
 * as placed (action type 1).
 */
public class CoreProtectHook {

    /**
     * Set only after every check in setup() passes, so a non-null api also means blockLookupMethod
     * is cached and usable.
     */
    private Object api;             // CoreProtectAPI instance; null if unavailable
    private Method blockLookupMethod;

    /**
     * Attempts to locate CoreProtect and grab its API.
     */
    public boolean setup() {
        Plugin cp = Bukkit.getPluginManager().getPlugin("CoreProtect");
        if (cp == null || !cp.isEnabled()) return false;

        try {
            // Looked up by name on the runtime class so this plugin loads and runs without
            // CoreProtect on the classpath.
            Method getAPI = cp.getClass().getMethod("getAPI");
            Object cpApi  = getAPI.invoke(cp);

            // Check that the API is enabled
            Method isEnabled = cpApi.getClass().getMethod("isEnabled");
            // CoreProtect can be installed but have its API switched off; calls made then would
            // fail, so the hook stays unset.
            if (!(boolean) isEnabled.invoke(cpApi)) return false;

            // Require API version 9+
            Method apiVersion = cpApi.getClass().getMethod("APIVersion");
            int version = (int) apiVersion.invoke(cpApi);
            // Below 9 the blockLookup signature cached next may not exist, so older versions are
            // refused up front.
            if (version < 9) {
                LogUtil.warn("CoreProtect API version " + version
                        + " is too old (need 9+). Integration disabled.");
                return false;
            }

            // Cache the blockLookup method:
            // List<String[]> blockLookup(Block block, int secondsAgo)
            blockLookupMethod = cpApi.getClass().getMethod("blockLookup",
                    Block.class, int.class);
            this.api = cpApi;
            return true;

        } catch (Exception e) {
            // Any reflective failure (missing method, wrong return type, invocation error) leaves
            // api null and the hook unavailable.
            LogUtil.warn("Failed to hook into CoreProtect: " + e.getMessage());
            return false;
        }
    }

    public boolean isAvailable() {
        return api != null;
    }

    /**
     * Returns true if CoreProtect has a lookup row for this block whose action
     * column (index 7) is "1". False otherwise, or if CoreProtect is
     * unavailable, or if the lookup fails.
     */
    public boolean wasPlayerPlaced(Block block, int lookupSeconds) {
        if (api == null) return false;
        try {
            @SuppressWarnings("unchecked")
            List<String[]> results = (List<String[]>) blockLookupMethod.invoke(api, block, lookupSeconds);
            if (results == null) return false;
            for (String[] row : results) {
                // The length guard skips short rows instead of throwing; any single matching row
                // is enough, whatever the rest say.
                if (row.length > 7 && "1".equals(row[7])) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Treat lookup failures as not player-placed
        }
        return false;
    }
}
