// Stand-in for the Bukkit API: something standing in a world, listed there while it lives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Entity {
    private Location location;

    protected Entity(Location location) {
        this.location = location;
        location.getWorld().getEntities().add(this);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        remove();
        this.location = location;
        location.getWorld().getEntities().add(this);
        return true;
    }

    /** The other entities of this world within the box x, y, z around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity e : location.getWorld().getEntities()) {
            Location l = e.location;
            if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                nearby.add(e);
            }
        }
        return nearby;
    }

    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}
