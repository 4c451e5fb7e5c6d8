/*
 * Drives each /gchest subcommand through typed lines and checks the captured chat and the rows of
 * the chest table. Each test adds bob to the scene, standing where alice stands but without op, so
 * his commands exercise the permission refusals. Several messages are asserted as adjacent lines
 * joined with newlines, so their order is checked as well as their text.
 */
package me.meldemex.grimmchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3 /gchest set, J8 /gchest pack, J9 /gchest info, J10 /gchest and an unknown word. */
class CommandTest extends ServerTest {

	@BeforeEach
	void scene() throws Exception {
		start();
		type(SCENE);
		// bob stands on alice's spot facing north, so he targets the same chest.
		type("player bob 0 64 0 north");
	}

	@Test
	void setRegistersFillsAndSavesTheChest() throws Exception {
		type("alice /gchest set 5", "wait 1");
		assertTrue(printed().contains("[alice] You have set a regen chest with the regen time of 5 minute(s)."));
		assertTrue(filled(chestItems(0, 64, -3)) > 0);
		// A single row whose last column is empty: until /gchest pack runs, the pack column reads
		// back as an empty string, not as the text null.
		assertEquals(Arrays.asList("0|64|-3|world|5|"), rows("SELECT x, y, z, world, regenTime, chestPack FROM chest"));
	}

	@Test
	void setArgumentsPermissionsAndTarget() throws Exception {
		// All three commands target the same chest. A non-number and a missing time after "all"
		// both fall back to 10, and "all 7" then replaces the stored time, leaving one row.
		type("alice /gchest set soon", "wait 1", "alice /gchest set all", "wait 1", "alice /gchest set all 7", "wait 1");
		assertTrue(printed().contains("[alice] Error: You have entered an incorrect integer defaulting to 10\n"
				+ "[alice] You have set a regen chest with the regen time of 10 minute(s)."));
		assertTrue(printed().contains("[alice] You did not enter an integer defaulting to 10\n"));
		assertEquals(Arrays.asList("7"), rows("SELECT regenTime FROM chest"));
		// The first bob command fails on permission. After the grant, the block is turned to air,
		// so the second one fails on its target instead.
		type("bob /gchest set 3", "perm bob grimmcraft.regenchest", "block 0 64 -3 AIR", "bob /gchest set 3");
		assertTrue(printed().contains("[bob] You do not have permission!\n[bob] That's not a chest!\n"));
	}

	@Test
	void packSetsListsAndRefuses() throws Exception {
		// Order matters here. The first pack command runs before the chest is registered, and the
		// bare pack at the end lists the packs from the bundled ChestPacks.yml in file order.
		type("alice /gchest pack Food", "alice /gchest set 5", "wait 1", "alice /gchest pack Nope", "alice /gchest pack Food", "alice /gchest pack", "wait 1");
		assertTrue(printed().contains("[alice] Not a RegenChest!\n"));
		assertTrue(printed().contains("[alice] ChestPack does not exist!\n"));
		assertTrue(printed().contains("[alice] Successfully set RegenChest to use 'Food' chestpack!\n[alice] Available ChestPacks: Food Weapons \n"));
		assertEquals(Arrays.asList("Food"), rows("SELECT chestPack FROM chest"));
	}

	@Test
	void infoShowsTheChestOrThePluginSummary() throws Exception {
		type("bob /gchest info", "alice /gchest info", "alice /gchest set 5", "wait 1");
		// The restart in between makes the later info commands read the chest the first run saved.
		stop();
		start();
		type(SCENE);
		type("alice /gchest info", "block 0 64 -3 AIR", "alice /gchest info");
		assertTrue(printed().contains("[bob] You do not have permission!\n[alice] |=====Chest-Info====|\n[alice] Is GrimmChest: false\n"));
		assertTrue(printed().contains("[alice] Is GrimmChest: true\n[alice] Regen Time : 5\n[alice] Chestpack: No chestpack set\n"));
		assertTrue(printed().contains("Version: 1.0\nGrimmChests Loaded: 1\n"));
	}

	@Test
	void helpListsSubcommandsAndAnUnknownWordPrintsTheUsage() throws Exception {
		// The unknown word falls through Help to Smart, which prints the one-line usage asserted
		// below.
		type("alice /gchest", "alice /gchest frobnicate");
		assertTrue(printed().contains("[alice] /gchest set [minutes] - makes the chest you look at a regen chest\n"));
		assertTrue(printed().contains("[alice] /gchest [set [all] [minutes] | pack [name] | info | help]\n"));
	}
}
