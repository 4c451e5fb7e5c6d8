// Stand-in for the Bukkit API: a potion read from an item; splash is bit 16384 of the damage.
package org.bukkit.potion;

import org.bukkit.inventory.ItemStack;

public class Potion {
    private static final short SPLASH = 16384;
    private final short damage;
    private boolean splash;

    private Potion(short damage) {
        this.damage = damage;
        this.splash = (damage & SPLASH) != 0;
    }

    public static Potion fromItemStack(ItemStack item) {
        return new Potion(item.getDurability());
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public void apply(ItemStack item) {
        item.setDurability((short) (splash ? damage | SPLASH : damage & ~SPLASH));
    }
}
