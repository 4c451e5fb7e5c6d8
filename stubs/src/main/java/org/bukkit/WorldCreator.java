// Stand-in for the Bukkit API: creates an empty world by name.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) {
        this.name = name;
    }

    public static WorldCreator name(String name) {
        return new WorldCreator(name);
    }

    public World createWorld() {
        return Bukkit.getServer().worlds.computeIfAbsent(name, World::new);
    }
}
