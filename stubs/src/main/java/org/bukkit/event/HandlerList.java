// Stand-in for the Paper API (org.bukkit.event.HandlerList): unregisters a listener.
package org.bukkit.event;

import org.bukkit.Bukkit;

public final class HandlerList {
    private HandlerList() {}

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().handlers.removeIf(h -> h.listener() == listener);
    }
}
