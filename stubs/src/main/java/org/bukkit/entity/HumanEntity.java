// Stand-in for the Bukkit API: a named entity that can have an inventory open.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

public class HumanEntity extends Entity {
    private final String name;
    private Inventory open;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Lists this one among the inventory's viewers until closeInventory. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        inventory.getViewers().add(this);
    }

    public void closeInventory() {
        if (open != null) {
            open.getViewers().remove(this);
            open = null;
        }
    }
}
