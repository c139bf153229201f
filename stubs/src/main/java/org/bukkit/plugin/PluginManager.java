// Stand-in for the Paper API (org.bukkit.plugin.PluginManager): the loaded plug-ins and the event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import standin.Host;

public class PluginManager {
    /** One @EventHandler method of a registered listener. */
    public record Handler(Listener listener, Plugin plugin, Method method, EventHandler info) {}

    public final List<Handler> handlers = new ArrayList<>();
    /** Loaded plug-ins by name, in load order. */
    public final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned, and a handler without exactly
        // one parameter is skipped silently; Bukkit also registers private declared handlers and
        // logs an invalid signature.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, plugin, method, info));
        }
    }

    /** Calls the handlers whose parameter takes the event, by priority; cancelled events skip ignoreCancelled ones. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler h : List.copyOf(handlers)) {
                if (h.info().priority() != priority || !h.method().getParameterTypes()[0].isInstance(event)) continue;
                if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException e) {
                    Host.current().error("Could not pass event " + event.getClass().getSimpleName()
                            + " to " + h.plugin().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Calls onDisable and drops the plug-in's handlers. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        // Paper also cancels the plug-in's scheduled tasks and unregisters its services here; in
        // this stub its tasks stay queued in the scheduler.
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
