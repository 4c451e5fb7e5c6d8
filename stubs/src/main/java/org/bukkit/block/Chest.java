// Stand-in for the Bukkit API: a chest's state, whose inventory is the live one at its location.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {

    Chest(Block block) {
        super(block);
    }

    /** The block's inventory while it is a chest; a detached one after it has changed. */
    public Inventory getInventory() {
        Inventory inventory = block.inventory;
        return inventory != null ? inventory : new Inventory(27);
    }

    public Inventory getBlockInventory() {
        return getInventory();
    }
}
