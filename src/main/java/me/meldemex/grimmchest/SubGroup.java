package me.meldemex.grimmchest;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * A group of a chest pack: its chance among the groups and its items, each with its own chance.
 */
public class SubGroup {
	private String name;
	private Double chance;
	private HashMap<ItemStack, Double> items;

	public SubGroup(String name, Double chance, HashMap<ItemStack, Double> items) {
		this.name = name;
		this.chance = chance;
		this.items = items;
	}

	public Double getChance() {
		return this.chance;
	}

	/**
	 * Walks the cumulative chances as ItemPack walks its groups. A roll above their total falls
	 * back to the first item; an empty group throws.
	 */
	public ItemStack getRandomItem() {
		double r = Math.random();
		double p = 0.0;
		for (Map.Entry<ItemStack, Double> item : items.entrySet()) {
			p += item.getValue();
			if (r <= p) {
				return item.getKey();
			}
		}
		return items.keySet().iterator().next();
	}
}
