// Stand-in for the Bukkit API: a plugin the server has loaded.
package org.bukkit.plugin;

public interface Plugin {
    boolean isEnabled();

    void onEnable();

    void onDisable();
}
