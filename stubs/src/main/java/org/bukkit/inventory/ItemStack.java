// Stand-in for the Bukkit API: a stack of items with durability, data, enchantments and meta.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;
    private short durability;
    private final byte data;
    private Map<Enchantment, Integer> enchantments = new HashMap<>();
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount, (short) 0, (byte) 0);
    }

    public ItemStack(int type, int amount, short damage, Byte data) {
        this.type = Material.getMaterial(type);
        this.amount = amount;
        this.durability = damage;
        this.data = data;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public MaterialData getData() {
        return new MaterialData(type, data);
    }

    /** A copy of the meta: a BookMeta for written books, an EnchantmentStorageMeta for enchanted books. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        // Bukkit gives null for AIR; here every type, AIR included, gets a fresh ItemMeta.
        return type == Material.WRITTEN_BOOK ? new BookMeta()
                : type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Always accepts and returns true; Bukkit returns false for meta that does not suit the
        // material.
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new HashMap<>(enchantments);
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
        this.enchantments.putAll(enchantments);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.enchantments = new HashMap<>(enchantments);
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) {
            return false;
        }
        ItemStack i = (ItemStack) o;
        return type == i.type && amount == i.amount && durability == i.durability && data == i.data
                && enchantments.equals(i.enchantments) && getItemMeta().equals(i.getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, data, enchantments, getItemMeta());
    }

    @Override
    public String toString() {
        return type + " x" + amount + (durability != 0 ? " damage " + durability : "")
                + (enchantments.isEmpty() ? "" : " " + enchantments) + getItemMeta();
    }
}
