// Stand-in for the Bukkit API: thrown when a disabled plugin asks the server for something.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String message) {
        super(message);
    }
}
