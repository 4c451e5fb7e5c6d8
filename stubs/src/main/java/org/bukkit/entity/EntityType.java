// Stand-in for the Bukkit API: the entity types the stand-in knows.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, PLAYER
}
