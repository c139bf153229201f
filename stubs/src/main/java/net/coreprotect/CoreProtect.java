// Stand-in for the CoreProtect plug-in (net.coreprotect.CoreProtect): offers its API, which logs once enabled.
package net.coreprotect;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreProtect extends JavaPlugin {
    private final CoreProtectAPI api = new CoreProtectAPI();

    @Override public void onEnable() { getServer().getPluginManager().registerEvents(api, this); }

    public CoreProtectAPI getAPI() { return api; }
}
