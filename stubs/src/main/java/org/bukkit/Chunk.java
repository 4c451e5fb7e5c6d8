// Stand-in for the Bukkit API: a chunk, used by the plugin as a type only.
package org.bukkit;

public interface Chunk {
}
