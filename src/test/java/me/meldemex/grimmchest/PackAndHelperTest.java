/*
 * The first test writes its own ChestPacks.yml before start() to fix what the pack parser sees.
 * The second test checks helpers that need no running server: database creation, firework type
 * names and flicker, and the pipe-separated item strings. That second test never calls start().
 */
package me.meldemex.grimmchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** J12 chest packs, J14 public helpers. */
class PackAndHelperTest extends ServerTest {

	@Test
	void packsAreReadInFileOrderWithRangeGroupsAndChances() throws Exception {
		// Zeta comes before Alpha so that file order can be told apart from alphabetical order.
		// The 0% group and the 0% bread never win, so every item drawn from Zeta is the blade.
		Files.write(new File("plugins/GrimmChest/ChestPacks.yml").toPath(), ("Packs:\n"
				+ "  Zeta:\n    Range: \"2-3\"\n"
				+ "    \"Never|0%\":\n      \"264|1|0|0|[]|Not Renamed\": \"100%\"\n"
				+ "    \"Always|100%\":\n      \"267|1|0|0|[DAMAGE_ALL 2]|&6Blade\": \"100%\"\n      \"297|1|0|0|[]|Not Renamed\": \"0%\"\n"
				+ "  Alpha:\n    Range: \"1-1\"\n    \"Only|100%\":\n      \"297|3|0|0|[]|Not Renamed\": \"100%\"\n").getBytes(StandardCharsets.UTF_8));
		start();
		assertEquals("Zeta", plugin().getIP().getItemPacks().get(0).getName());
		assertEquals("Alpha", plugin().getIP().getItemPacks().get(1).getName());
		// In the Material enum, legacy id 267 is IRON_SWORD. The &6 in the name field becomes the
		// section sign followed by 6.
		ItemStack blade = SerializableItemStack.fromString("267|1|0|0|[DAMAGE_ALL 2]|&6Blade").toItemStack();
		assertEquals("\u00a76Blade", blade.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList(blade, blade), plugin().getIP().getItemPack("Zeta").getItems());
	}

	@Test
	void createDatabaseFireworkNamesAndItemStrings() throws Exception {
		// The rows call below connects to chest_regen, so it only succeeds if createDatabase
		// recreated that database, and the database must come back with no tables.
		update("DROP DATABASE chest_regen");
		new GrimmChest().createDatabase("localhost", "grimmchest", "grimmchest");
		assertEquals(Collections.emptyList(), rows("SHOW TABLES"));

		FireworkUtil util = new FireworkUtil();
		for (FireworkEffect.Type type : FireworkEffect.Type.values()) {
			// Every type must survive a round trip through its name.
			assertEquals(type, util.stringToType(util.typeToString(type)));
		}
		// A name that matches no type falls back to BALL.
		assertEquals(FireworkEffect.Type.BALL, util.stringToType("sparkle"));
		// Applying flicker twice gives back the input, for both false and true.
		assertFalse(util.flicker(util.flicker(false)));
		assertTrue(util.flicker(util.flicker(true)));

		ItemStack sword = new ItemStack(Material.IRON_SWORD, 1);
		sword.addUnsafeEnchantments(Collections.singletonMap(Enchantment.DAMAGE_ALL, 3));
		String text = SerializableItemStack.toString(new SerializableItemStack(sword));
		// With no custom name, the last field holds "Not Renamed". Reading the string back must
		// give a stack equal to the original.
		assertEquals("267|1|0|0|[DAMAGE_ALL 3]|Not Renamed", text);
		assertEquals(sword, SerializableItemStack.fromString(text).toItemStack());
	}
}
