/*
 * Checks what right clicks, left clicks, closing and sneaking do to the scene's chest over time.
 * After typing these actions, each test reads the block type, the chest inventory, the Chest
 * object the plugin returns for the location, and what a Recorder saw. A Recorder registered
 * mid-test records only events fired after it is registered. The event tests also let that
 * listener cancel or replace what the plugin does.
 */
package me.meldemex.grimmchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J4 right-click registration, J5 opening, J6 scheduled regen, J7 left-click, J13 API events. */
class ChestTest extends ServerTest {

	@BeforeEach
	void scene() throws Exception {
		start();
		type(SCENE);
	}

	@Test
	void rightClickRegistersAnUnregisteredChestQuietly() throws Exception {
		// alice never ran /gchest set here, so the right click alone creates the chest with the
		// default regen time of 10 and sends her no chat line.
		type("right alice", "wait 1");
		assertFalse(printed().contains("[alice]"));
		assertEquals(10, plugin().getCR().getChest(at(0, 64, -3)).getRegenTime());
		assertEquals(Arrays.asList("10"), rows("SELECT regenTime FROM chest"));
	}

	@Test
	void anOpenedChestTurnsToAirAfterItIsClosed() throws Exception {
		type("alice /gchest set 5");
		// Registered after the set command, so only the clicks typed below can add to what it
		// sees.
		Recorder recorder = recorder();
		Chest chest = plugin().getCR().getChest(at(0, 64, -3));
		// Captured before opening, so the check after the close can show that the last time moved
		// forward.
		long before = chest.getLastTime();
		type("right alice", "wait 3");
		assertEquals(Material.CHEST, block(0, 64, -3).getType());
		// Opening alone leaves the block a chest; it becomes air only after the close and the
		// wait.
		type("close alice", "wait 1.5");
		assertEquals(Material.AIR, block(0, 64, -3).getType());
		assertTrue(chest.getLastTime() > before);

		// The block is placed again first because the close above left air at that spot.
		type("block 0 64 -3 CHEST", "sneak alice on", "right alice", "close alice", "sneak alice off", "alice /gchest set 0", "right alice");
		assertEquals(2, recorder.seen.stream().filter(e -> e instanceof RegenChestOpenEvent).count());
		assertTrue(recorder.seen.contains(RegenCause.INSTANT));
	}

	@Test
	void aDueChestRegeneratesOnlyWithNoPlayerNear() throws Exception {
		// Regen time 0 makes the chest due at once, but alice still stands three blocks away, so
		// the block stays air after the left click.
		type("alice /gchest set 0", "left alice", "wait 2");
		assertEquals(Material.AIR, block(0, 64, -3).getType());
		// At x 16, alice is about 16.3 blocks from the chest (the square root of 16² plus 3², that
		// is 256 plus 9). That is just beyond the default proximity radius of 15, so the regen can
		// now run.
		type("player alice 16 64 0 north op", "wait 3");
		assertEquals(Material.CHEST, block(0, 64, -3).getType());
		assertTrue(filled(chestItems(0, 64, -3)) > 0);
	}

	@Test
	void leftClickEmptiesTheChestOrDeletesItWhenSneakingWithPermission() throws Exception {
		// bob sneaks but has neither op nor the permission, so his left click only leaves the
		// block air. The later sneaking click by alice, who is op, deletes the chest.
		type("alice /gchest set 5", "player bob 0 64 0 north", "sneak bob on", "left bob");
		assertEquals(Material.AIR, block(0, 64, -3).getType());
		type("block 0 64 -3 CHEST", "sneak alice on", "left alice");
		assertTrue(printed().contains("[alice] Congratulations alice, you have succesfully deleted a GrimmChest!"));
		assertFalse(plugin().getCR().isRegenChest(at(0, 64, -3)));
	}

	@Test
	void otherPluginsCancelOrReplaceWhatTheChestGets() throws Exception {
		Recorder recorder = recorder();
		// Cancelling the regen event keeps the block air even though alice is out of range.
		recorder.onRegen = e -> e.setCancelled(true);
		type("alice /gchest set 0", "left alice", "player alice 16 64 0 north op", "wait 2");
		assertEquals(Material.AIR, block(0, 64, -3).getType());
		recorder.onRegen = e -> e.setRegeneratedItems(new ItemStack[] {new ItemStack(Material.DIAMOND, 1)});
		// With the block restored, the next regen fills it. The replacement array becomes the
		// whole content: one diamond in slot 0 and nothing else.
		type("block 0 64 -3 CHEST", "wait 3");
		assertEquals(new ItemStack(Material.DIAMOND, 1), chestItems(0, 64, -3)[0]);
		assertEquals(1, filled(chestItems(0, 64, -3)));

		// alice returns within range and sets a non-zero time, so opening does not trigger an
		// instant regen.
		type("player alice 0 64 0 north op", "alice /gchest set 5");
		recorder.onOpen = e -> e.setCancelled(true);
		type("right alice");
		// No viewers shows that the cancelled open event kept the inventory from opening for
		// alice.
		assertEquals(0, onMain(() -> ((org.bukkit.block.Chest) at(0, 64, -3).getBlock().getState()).getInventory().getViewers().size()));
		recorder.onOpen = e -> e.setItems(new ItemStack[] {new ItemStack(Material.GOLD_INGOT, 2)});
		type("right alice");
		assertEquals(new ItemStack(Material.GOLD_INGOT, 2), chestItems(0, 64, -3)[0]);
	}
}
