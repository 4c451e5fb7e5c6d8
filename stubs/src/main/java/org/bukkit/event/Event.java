// Stand-in for the Bukkit API: an event that the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
