// Stand-in for the Bukkit API: slots of item stacks and the players viewing them.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final ItemStack[] contents;
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    public Inventory(int size) {
        contents = new ItemStack[size];
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Fills the slots from the first one on and empties the rest. */
    public void setContents(ItemStack[] items) {
        if (items.length > contents.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + contents.length + " or less");
        }
        clear();
        System.arraycopy(items, 0, contents, 0, items.length);
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
