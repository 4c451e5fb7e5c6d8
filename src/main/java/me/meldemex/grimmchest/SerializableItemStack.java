/*
 * Converts Bukkit item stacks to and from a pipe-separated text form used for pack item keys. The
 * public constructor captures the id, amount, durability, data byte, enchantments and a display
 * name. toString writes these as type|amount|damage|data|[ENCH level, ...]|name, and fromString
 * parses that form through the private constructor. toItemStack rebuilds a stack from the fields.
 * Enchanted books keep their enchantments in storage meta, and written books put the book text
 * saved by the plugin's book utility in the name field.
 */
package me.meldemex.grimmchest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.Potion;

public class SerializableItemStack implements Serializable {

	private static final long serialVersionUID = 5768825289923890884L;

	private final int type, amount;
	private final short damage;
	private final byte data;
	private final HashMap<Enchant, Integer> enchants;
	private final String DisplayName;
	Map<Enchantment, Integer> enchantments;

	public SerializableItemStack(org.bukkit.inventory.ItemStack is) {
		this.type = is.getTypeId();
		this.amount = is.getAmount();
		this.damage = is.getDurability();
		this.data = is.getData().getData();
		HashMap<Enchant, Integer> map = new HashMap<Enchant, Integer>();
		// Enchanted books hold their enchantments as stored enchants, which getEnchantments would
		// not return.
		if (is.getType().equals(Material.ENCHANTED_BOOK)) {
			EnchantmentStorageMeta bookmeta = (EnchantmentStorageMeta) is.getItemMeta();
			this.enchantments = bookmeta.getStoredEnchants();
		} else {
			this.enchantments = is.getEnchantments();
		}
		for (Enchantment enchantment : enchantments.keySet()) {
			map.put(new Enchant(enchantment), this.enchantments.get(enchantment));
		}
		this.enchants = map;
		// Written books store the saveBook result in place of a name; other items use their
		// display name, or the marker "Not Renamed" when none is set.
		if (!is.getType().equals(Material.WRITTEN_BOOK)) {
			if (is.getItemMeta().getDisplayName() != null) {
				this.DisplayName = is.getItemMeta().getDisplayName();
			} else {
				this.DisplayName = "Not Renamed";
			}
		} else {
			this.DisplayName = GrimmChest.getInstance().getBookUtil().saveBook((BookMeta) is.getItemMeta());
		}
	}

	/**
	 * INTERNAL USE ONLY
	 */

	private SerializableItemStack(int type, int amount, short damage, byte data, Map<Enchantment, Integer> enchantments, String name) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
		this.data = data;
		HashMap<Enchant, Integer> map = new HashMap<Enchant, Integer>();
		for (Enchantment enchantment : enchantments.keySet()) {
			map.put(new Enchant(enchantment), enchantments.get(enchantment));
		}
		this.enchants = map;

		this.DisplayName = name;
	}

	public ItemStack toItemStack() {
		ItemStack item = new ItemStack(this.type, this.amount, this.damage, this.data);
		item.setDurability(damage);
		if (!item.getType().equals(Material.WRITTEN_BOOK)) {
			HashMap<Enchantment, Integer> map = new HashMap<Enchantment, Integer>();
			// Ordinary items take the enchantments through addUnsafeEnchantments, which skips
			// level and item checks; enchanted books get them as stored enchants instead.
			if (!item.getType().equals(Material.ENCHANTED_BOOK)) {
				for (Enchant cEnchantment : enchants.keySet()) {
					map.put(cEnchantment.getEnchantment(), enchants.get(cEnchantment));
				}
				item.addUnsafeEnchantments(map);
			} else {
				EnchantmentStorageMeta bookmeta = (EnchantmentStorageMeta) item.getItemMeta();
				for (Enchant cEnchantment : enchants.keySet()) {
					bookmeta.addStoredEnchant(cEnchantment.getEnchantment(), enchants.get(cEnchantment), true);
					item.setItemMeta(bookmeta);
				}
			}
			// The meta is read again after the stored enchants were set, so writing it back keeps
			// them along with the name.
			ItemMeta meta = item.getItemMeta();
			if (!DisplayName.equals("Not Renamed")) {
				// Ampersand color codes are translated, so "&cSword" becomes a red Sword; the "Not
				// Renamed" marker leaves the name unset.
				meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', this.DisplayName));
			}
			item.setItemMeta(meta);

		} else {
			item.setItemMeta(BookUtil.getBookMeta(DisplayName));

		}
		if (item.getType().equals(Material.POTION)) {
			try {
				Potion pot = Potion.fromItemStack(item);
				// A damage value above 16000 marks a splash potion; if Potion.fromItemStack
				// throws, the item is returned without this step.
				if (this.damage > 16000) {
					pot.setSplash(true);
				}
				pot.apply(item);
			} catch (Exception e) {

			}
		}
		return item;
	}

	public static String toString(SerializableItemStack itemstack) {
		ArrayList<String> enchantStrings = new ArrayList<String>();
		for (Enchant en : itemstack.enchants.keySet()) {
			// Each enchantment becomes "NAME level" once the slash is swapped for a space, and the
			// list's toString adds brackets and commas, for example [A 3, B 2].
			enchantStrings.add(en.getEnchantment().getName() + "/" + itemstack.enchants.get(en));
		}
		ArrayList<String> enchantments = new ArrayList<String>();
		for (String s : enchantStrings) {
			enchantments.add(s.replaceAll("/", " "));
		}

		return itemstack.type + "|" + itemstack.amount + "|" + itemstack.damage + "|" + itemstack.data + "|" + enchantments + "|" + itemstack.DisplayName;
	}

	public static SerializableItemStack fromString(String itemString) {
		String[] s = itemString.split("\\|");
		// six fields are read below, the last one being the display name
		if (s.length < 6) {
			return null;
		}
		int type = Integer.parseInt(s[0]);
		int amount = Integer.parseInt(s[1]);
		short damage = Short.parseShort(s[2]);
		byte data = Byte.parseByte(s[3]);
		String unformattedEnchantments = s[4];
		String firstformat = unformattedEnchantments.replaceAll("\\[", "");
		String secondformat = firstformat.replaceAll("\\]", "");
		// An empty list "[]" becomes an empty string, which splits into one blank entry that the
		// length check skips, so no enchantments are added.
		String[] enchantments = secondformat.split(", ");
		Map<Enchantment, Integer> enc = new HashMap<Enchantment, Integer>();
		for (String c : enchantments) {
			String[] moreformat = c.split("\\s+");
			if (moreformat.length == 2) {
				// Names are looked up with Enchantment.getByName; a level that is not an integer
				// throws NumberFormatException.
				enc.put(Enchantment.getByName(moreformat[0]), Integer.parseInt(moreformat[1]));
			}
		}
		return new SerializableItemStack(type, amount, damage, data, enc, s[5]);
	}
}
