/*
 * Holds a named loot pack of weighted subgroups and rolls a random list of items from it. getItems
 * picks a count between min and max, then fills each slot by choosing a subgroup by cumulative
 * chance and taking one random item from it.
 */
package me.meldemex.grimmchest;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public class ItemPack {
	private ArrayList<SubGroup> groups = new ArrayList<SubGroup>();
	private String name;
	private int min, max;

	public ItemPack(ArrayList<SubGroup> groups, String name, int min, int max) {
		this.groups = groups;
		this.name = name;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return this.name;
	}

	public ArrayList<ItemStack> getItems() {
		// Truncation to int gives a count from min up to max - 1 when max > min; for example, min
		// 2 and max 5 give 2, 3 or 4.
		int amount = (int) (Math.random() * (max - min) + min);
		ArrayList<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < amount; i++) {
			SubGroup group = getRandomGroup();
			items.add(group.getRandomItem());
		}
		return items;
	}

	private SubGroup getRandomGroup() {
		double r = Math.random();
		double p = 0.0;
		// Chances are summed in list order; with chances 0.3 and 0.5, r = 0.6 falls in the second
		// group and r = 0.9 passes both.
		for (SubGroup group : groups) {
			p += group.getChance();
			if (r <= p) {
				return group;
			}
		}
		// When the chances sum below r, the first group is used; with an empty list this call
		// throws IndexOutOfBoundsException.
		return groups.get(0);
	}
}
