// Stand-in for the Bukkit API: an item's meta; the display name is null while unset.
package org.bukkit.inventory.meta;

import java.util.Objects;

/**
 * Keeps only a display name, which equals compares; Bukkit's ItemMeta also carries lore and
 * enchantments.
 */
public class ItemMeta implements Cloneable {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(displayName, ((ItemMeta) o).displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(displayName);
    }

    @Override
    public String toString() {
        return displayName != null ? " '" + displayName + "'" : "";
    }
}
