/*
 * Covers the plugin's life cycle. It checks what a first start writes to disk and creates in the
 * database, that a failed login disables the plugin, and what disabling does to a queued deletion,
 * the connection and another plugin's task. It also checks that a chest's rows survive a restart.
 * The persistence test writes item and interaction rows by hand while the server is stopped, so
 * what start() loads is known exactly, and then checks that stop() writes the same rows back.
 */
package me.meldemex.grimmchest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/** J1 start, J2 stop, J11 persistence. */
class StartStopTest extends ServerTest {

	@Test
	void startWritesDefaultsMakesTablesLoadsPacksAndChests() throws Exception {
		start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/GrimmChest/config.yml"));
		// Joining the five values gives one assertion covering every default that start() added
		// beside the login.
		assertEquals("localhost|3306|chest_regen|15|10", config.getString("MySQL.Host") + "|" + config.getString("MySQL.Port") + "|"
				+ config.getString("MySQL.Database") + "|" + config.getInt("chest-spawn-player-proximity-radius") + "|" + config.getInt("default-regen-time"));
		assertEquals(Arrays.asList("chest", "item", "player_chest_interaction"), rows("SHOW TABLES"));
		// The copied ChestPacks.yml must match the bundled resource byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(getClass().getResource("/ChestPacks.yml").toURI()).toPath()), Files.readAllBytes(new File("plugins/GrimmChest/ChestPacks.yml").toPath()));
		assertEquals("Food", plugin().getIP().getItemPacks().get(0).getName());

		type(SCENE);
		type("alice /gchest set 5", "wait 1");
		// The scene is not typed again, so the chest block found after this restart must come from
		// the saved row.
		stop();
		start();
		assertEquals(Material.CHEST, block(0, 64, -3).getType());
		assertTrue(plugin().getCR().isRegenChest(at(0, 64, -3)));
	}

	@Test
	void wrongPasswordLogsSevereAndDisablesThePlugin() throws Exception {
		// Overwrites the login written during setup, so start() must fail to connect.
		config("wrong");
		List<String> severe = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				if (r.getLevel() == Level.SEVERE) {
					severe.add(r.getMessage());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler is attached only around start(), and removed in finally so later tests are
		// unaffected even if start() throws.
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			start();
		} finally {
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
		assertTrue(severe.contains("Failed to connect to MySQL server with credentials 'grimmchest@localhost' using database 'chest_regen'"));
		assertFalse(plugin().isEnabled());
		assertNull(plugin().getCR());
	}

	@Test
	void stopAppliesQueuedDeletionsClosesTheConnectionAndLeavesOtherPluginsTasks() throws Exception {
		start();
		type(SCENE);
		// alice is op, so her sneaking left click deletes the chest; the assertion below shows its
		// row still exists before the disable.
		type("alice /gchest set 5", "wait 1", "sneak alice on", "left alice");
		assertEquals(1, rows("SELECT id FROM chest").size());
		GrimmChest plugin = plugin();
		// The timer of this bare plugin must keep ticking after GrimmChest is disabled, showing
		// that the disable cancels no other plugin's task.
		JavaPlugin other = new JavaPlugin() { };
		other.setEnabled(true);
		AtomicInteger ticks = new AtomicInteger();
		server.server.getScheduler().runTaskTimer(other, ticks::incrementAndGet, 0, 1);
		onMain(() -> {
			// Run through onMain, so the disable happens on the main thread.
			server.server.getPluginManager().disablePlugin(plugin);
			return null;
		});
		int atStop = ticks.get();
		type("wait 0.5");
		assertTrue(ticks.get() > atStop);
		// Neither the chest row nor any of its item rows remains, so the queued deletion was
		// applied during the disable.
		assertEquals(Collections.emptyList(), rows("SELECT id FROM chest UNION ALL SELECT chestId FROM item"));
		assertNull(plugin.getConnection());
	}

	@Test
	void chestsComeBackWithIdTimePackPlayersAndItemSlots() throws Exception {
		start();
		type(SCENE);
		type("alice /gchest set 5", "wait 1", "alice /gchest pack Food", "wait 1");
		// The single chest's id as text, bound into the statements below and compared with
		// getChestId.
		String id = rows("SELECT id FROM chest").get(0);

		ItemStack sword = new ItemStack(Material.IRON_SWORD, 1);
		sword.addUnsafeEnchantments(Collections.singletonMap(Enchantment.DAMAGE_ALL, 3));
		ItemMeta name = sword.getItemMeta();
		name.setDisplayName("\u00a76Blade");
		sword.setItemMeta(name);
		ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
		BookMeta pages = (BookMeta) book.getItemMeta();
		pages.setTitle("Tale");
		pages.setAuthor("alice");
		pages.setPages(Arrays.asList("one", "two"));
		book.setItemMeta(pages);
		ItemStack stored = new ItemStack(Material.ENCHANTED_BOOK, 1);
		EnchantmentStorageMeta enchants = (EnchantmentStorageMeta) stored.getItemMeta();
		enchants.addStoredEnchant(Enchantment.DURABILITY, 2, true);
		stored.setItemMeta(enchants);
		// Uses the numeric-id constructor: legacy id 373 is POTION in the Material enum, with
		// damage 16421 and data 0.
		ItemStack splash = new ItemStack(373, 1, (short) 16421, (byte) 0);
		// The null in slot 1 checks that an empty slot keeps its position.
		ItemStack[] slots = {sword, null, book, stored, splash};
		List<String> strings = new ArrayList<>();
		for (ItemStack item : slots) {
			// An empty slot is stored as the word Empty, one row per slot.
			strings.add(item == null ? "Empty" : SerializableItemStack.toString(new SerializableItemStack(item)));
		}
		// Stopped before the rows are edited, so the running plugin cannot overwrite them.
		stop();

		// The plugin's own item rows are replaced by these five, inserted in slot order, so the
		// auto-increment id gives back that order in the query below.
		update("DELETE FROM item WHERE chestId = ?", id);
		for (String s : strings) {
			update("INSERT INTO item(chestId, item) VALUES (?, ?)", id, s);
		}
		update("INSERT INTO player_chest_interaction(chestId, lastAccess, name) VALUES (?, 12345, 'alice')", id);
		start();
		Chest chest = plugin().getCR().getChest(at(0, 64, -3));
		// Joins id, regen time, pack and alice's last access; with id 1 the expected text is
		// 1|5|Food|12345.
		assertEquals(id + "|5|Food|12345", chest.getChestId() + "|" + chest.getRegenTime() + "|" + chest.getChestPack() + "|" + chest.getPlayer("alice"));
		// Slot by slot, the loaded contents must equal the original stacks, including the null.
		assertArrayEquals(slots, chest.getItems());
		// This stop writes back what was loaded, and the rows must match the hand-written ones in
		// the same order.
		stop();
		assertEquals(strings, rows("SELECT item FROM item WHERE chestId = ? ORDER BY id", id));
		assertEquals(Arrays.asList("12345|alice"), rows("SELECT lastAccess, name FROM player_chest_interaction WHERE chestId = ?", id));
	}
}
