// Stand-in for the Bukkit API: the handler list an event type names; the stand-in's plugin
// manager keeps the registrations itself, so this holds nothing.
package org.bukkit.event;

public class HandlerList {
}
