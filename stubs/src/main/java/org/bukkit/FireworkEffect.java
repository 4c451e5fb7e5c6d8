// Stand-in for the Bukkit API: firework effects, of which the plugin names the types only.
package org.bukkit;

public final class FireworkEffect {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }
}
