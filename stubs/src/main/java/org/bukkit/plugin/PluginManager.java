// Stand-in for the Bukkit API: keeps the plugins and the listeners' handlers, and calls events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /** Adds the plugin and enables it, which runs its onEnable. */
    public void enablePlugin(Plugin plugin) {
        plugins.add(plugin);
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Marks the plugin disabled, then runs its onDisable. */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    /** Registers each public @EventHandler method that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method, handler.priority()});
            }
        }
    }

    /** Runs the handlers that take this event from LOWEST to MONITOR, in registration order within one priority. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Object[] h : handlers) {
                Method method = (Method) h[1];
                if (h[2] == priority && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(h[0], event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + h[0]);
                        (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
                    }
                }
            }
        }
    }
}
