/*
 * Loads loot packs from ChestPacks.yml in the plugin folder and serves them by name or at random.
 * The constructor runs loadItemPacks once, and on first use that method copies the bundled default
 * file into the folder. It then walks the Packs section, where each pack has a Range and several
 * subgroups, and each subgroup maps serialized items to percent chances. These are built into
 * SubGroup and ItemPack objects held in one list.
 */
package me.meldemex.grimmchest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ItemPackManager {
	private GrimmChest plugin;
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	private ArrayList<ItemPack> packs = new ArrayList<ItemPack>();

	public ItemPackManager() {
		plugin = GrimmChest.getInstance();
		this.loadItemPacks();

	}

	public void loadItemPacks() {
		if (customConfigFile == null) {
			// The File object is created only once; later calls reuse it and reparse whatever is
			// on disk.
			customConfigFile = new File(plugin.getDataFolder(), "ChestPacks.yml");
			if (!customConfigFile.exists()) {
				try {
					customConfigFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Copies the bundled resource into the newly created empty file in 1024-byte
				// chunks; any exception here is ignored, which leaves the file empty so no packs
				// load.
				try (InputStream link = (getClass().getResourceAsStream("/ChestPacks.yml"));
						OutputStream outputStream = new FileOutputStream(customConfigFile)) {
					int read = 0;
					byte[] bytes = new byte[1024];
					while ((read = link.read(bytes)) != -1) {
						outputStream.write(bytes, 0, read);
					}
				} catch (Exception e) {

				}
			}
		}

		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		ConfigurationSection packConfig = customConfig.getConfigurationSection("Packs");
		// A missing Packs section ends loading and leaves the list unchanged.
		if (customConfig == null || packConfig == null) {
			return;
		}

		Set<String> keys = packConfig.getKeys(false);
		for (String s : keys) {
			String range = packConfig.getString(s + ".Range");
			// Each run of non-digits becomes a space, so a Range of "1-5" becomes "1 5", giving
			// min 1 and max 5.
			String minmax[] = range.replaceAll("[^0-9]+", " ").split(" ");
			int min = Integer.parseInt(minmax[0]);
			int max = Integer.parseInt(minmax[1]);
			ConfigurationSection g = customConfig.getConfigurationSection("Packs." + s);
			Set<String> gKeys = g.getKeys(false);
			ArrayList<SubGroup> groups = new ArrayList<SubGroup>();
			for (String st : gKeys) {
				// The Range key sits in the same pack section as the subgroups and is skipped
				// case-insensitively.
				if (st.equalsIgnoreCase("range")) {
					continue;
				}
				// Subgroup keys have the form name|chance; "Weapons|40%" yields the name Weapons,
				// and once the percent sign becomes a space that parseDouble trims, the chance is
				// 0.4.
				String chancename[] = st.split("\\|");
				String name = chancename[0];

				Double chance = Double.parseDouble(chancename[1].replaceAll("[^0-9]+", " ")) / 100;
				ConfigurationSection it = customConfig.getConfigurationSection("Packs." + s + "." + st);
				Set<String> itKeys = it.getKeys(false);
				HashMap<ItemStack, Double> items = new HashMap<ItemStack, Double>();
				for (String i : itKeys) {
					ItemStack item = SerializableItemStack.fromString(i).toItemStack();
					// Each item key is a string read by SerializableItemStack.fromString, and its
					// value is a percent, so "25%" becomes 0.25.
					Double itemChance = Double.parseDouble(customConfig.getString("Packs." + s + "." + st + "." + i).replace("%", "")) / 100;
					items.put(item, itemChance);
				}
				SubGroup sub = new SubGroup(name, chance, items);
				groups.add(sub);
			}
			ItemPack pack = new ItemPack(groups, s, min, max);

			// Packs are appended without clearing the list, so a second loadItemPacks call adds
			// each pack again.
			this.packs.add(pack);
		}
	}

	/**
	 * Returns the first pack whose name matches exactly, or null when none does.
	 */
	public ItemPack getItemPack(String name) {
		for (ItemPack i : this.packs) {
			if (i.getName().equals(name)) {
				return i;
			}
		}
		return null;
	}

	public ItemPack getRandomItemPack() {
		Random r = new Random();
		// With no packs loaded, nextInt(0) throws IllegalArgumentException.
		int index = (r.nextInt(this.packs.size()));
		return packs.get(index);
	}

	public boolean exists(String name) {
		boolean found = false;
		for (ItemPack i : this.packs) {
			if (i.getName().equals(name)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Returns the live list, so a caller that changes it changes the manager's packs.
	 */
	public ArrayList<ItemPack> getItemPacks() {
		return this.packs;
	}

}
