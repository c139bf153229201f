// Stand-in for the Paper API (org.bukkit.event.Event): the base of every event; it also keeps the cancelled
// flag, so an event that implements Cancellable needs no code of its own for it.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
