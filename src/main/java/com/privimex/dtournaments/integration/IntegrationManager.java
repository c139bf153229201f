package com.privimex.dtournaments.integration;

import com.privimex.dtournaments.util.LogUtil;

import org.bukkit.Bukkit;

/**
 * Single point of access for all external hooks.
 */
public class IntegrationManager {

    private final VaultHook        vaultHook = new VaultHook();
    private PlaceholderAPIHook     papiHook;
    private CoreProtectHook        coreProtectHook;

    /**
     * Each hook is tried on its own, so a missing plugin only disables its own integration and not
     * the others.
     */
    public void init() {
        // Vault — always attempt
        if (vaultHook.setup()) {
            LogUtil.info("Vault integration enabled.");
        }

        // PlaceholderAPI — register expansion so all %dtournaments_*% placeholders resolve
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            // Created only when PlaceholderAPI is enabled, since the class extends a
            // PlaceholderAPI type and hasPapi() tests for null.
            papiHook = new PlaceholderAPIHook();
            papiHook.register();
            LogUtil.info("PlaceholderAPI integration enabled.");
        }

        // CoreProtect — optional; silently absent when not installed
        CoreProtectHook cp = new CoreProtectHook();
        if (cp.setup()) {
            this.coreProtectHook = cp;
            LogUtil.info("CoreProtect integration enabled.");
        }
    }

    public VaultHook getVault()           { return vaultHook; }
    public boolean   hasPapi()            { return papiHook != null; }
    /**
     * May return null; callers must check before using it.
     */
    public CoreProtectHook getCoreProtect(){ return coreProtectHook; }
}
