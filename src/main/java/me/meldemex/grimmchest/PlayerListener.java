/*
 * Reacts to clicks on chests and empties regenerating chests after use. A right click on a
 * regenerating chest with no regen time left fires a ChestRegenEvent, while a right click on an
 * ordinary chest goes to the manager's onSetRegenChest. A left click either deletes the chest
 * record or turns the block to air. onOpen schedules a repeating task that waits until nobody
 * views the chest, and TaskCanceller lets that task stop itself by its id.
 */
package me.meldemex.grimmchest;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

public class PlayerListener implements Listener {

	private GrimmChest plugin;
	public ArrayList<Chunk> stayLoaded = new ArrayList<>();
	private ChestRegeneration cr;

	public PlayerListener() {
		plugin = GrimmChest.getInstance();
		cr = GrimmChest.getInstance().getCR();
	}

	@EventHandler
	public void ChestOpen(PlayerInteractEvent event) {
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {

			if (event.getClickedBlock().getType().equals(Material.CHEST)) {
				if (plugin.getCR().isRegenChest(event.getClickedBlock().getLocation())) {
					Chest chest = plugin.getCR().getChest(event.getClickedBlock().getLocation());
					// A regen time of zero or less means the chest refills on opening, so the
					// refill is fired as an INSTANT regeneration.
					if (chest.getRegenTime() <= 0) {
						ChestRegenEvent chestevent = new ChestRegenEvent(chest, RegenCause.INSTANT);
						Bukkit.getServer().getPluginManager().callEvent(chestevent);
					}
				} else {
					// A right-clicked chest that is not registered goes to onSetRegenChest with
					// the plugin's default time.
					plugin.getCR().onSetRegenChest(event.getPlayer(), plugin.DefaultRegenTime, true);
				}
			}

		} else if (event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			if (event.getClickedBlock().getType().equals(Material.CHEST)) {
				if (plugin.getCR().isRegenChest(event.getClickedBlock().getLocation())) {
					// Deletion needs both sneaking and the grimmchest.delete permission; any other
					// left click removes the block and calls updateTime instead.
					if ((event.getPlayer().isSneaking()) && (event.getPlayer().hasPermission("grimmchest.delete"))) {
						plugin.getCR().removeChest(event.getClickedBlock().getLocation());
						event.getPlayer().sendMessage(ChatColor.GRAY + "Congratulations " + event.getPlayer().getName() + ", you have succesfully deleted a GrimmChest!");
					} else {
						Chest chest = plugin.getCR().getChest(event.getClickedBlock().getLocation());
						chest.getLocation().getBlock().setType(Material.AIR);
						chest.updateTime();
					}
				}
			}
		}
	}

	@EventHandler
	public void onOpen(final RegenChestOpenEvent event) {
		final Location l = event.getChest().getLocation();
		final Chest c = event.getChest();
		final TaskCanceller canceller = new TaskCanceller();
		// Starts after 50 ticks and then runs every 20. Once nobody views the chest, the block
		// becomes air, updateTime is called and the task cancels itself through canceller. The task
		// id is set before the first run, because that run is 50 ticks away.
		canceller.setTaskId(plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {

			@Override
			public void run() {
				if (getInventory(l).getViewers().size() == 0) {
					l.getBlock().setType(Material.AIR);
					c.updateTime();
					canceller.run();
				}
			}

		}, 50, 20).getTaskId());

	}

	/**
	 * A block that is no longer a chest yields a new 27-slot inventory with no viewers, which lets
	 * the onOpen task finish and cancel.
	 */
	public Inventory getInventory(Location l) {
		BlockState s = l.getBlock().getState();
		Inventory c;
		if (s instanceof org.bukkit.block.Chest) {
			c = ((org.bukkit.block.Chest) s).getInventory();
		} else {
			c = plugin.getServer().createInventory(null, 27);
		}
		return c;
	}

	/**
	 * Holds the id of one scheduled task so that code running inside that task can cancel it.
	 */
	public class TaskCanceller implements Runnable {
		private int id;

		public void setTaskId(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			plugin.getServer().getScheduler().cancelTask(id);
		}
	}

}
