/*
 * Holds one regenerating chest: its block, its regeneration interval in minutes, the time of the
 * last refill, an optional named item pack, a snapshot of its items and a map from player names to
 * times. Callers check canRegen, call regen to refill the block from the named pack or a random
 * one, and call updateTime to restart the clock and clear the regenerated flag. setTempInv refills
 * the chest with given items and only restarts the clock.
 */
package me.meldemex.grimmchest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Chest implements Serializable {

	private static final long serialVersionUID = -3600784699590695910L;

	private int regenTime;
	private long lastRegenTime;
	private String regenMessage;
	private org.bukkit.block.Chest chest;
	private ItemStack[] items;
	private String chestpack;
	private Integer chestid;
	boolean regenerated = false;

	HashMap<String, Long> players = new HashMap<String, Long>();

	public Chest(org.bukkit.block.Chest ch, int time) {
		this.regenTime = time;
		this.lastRegenTime = System.currentTimeMillis();
		this.chest = ch;
		this.chestpack = "";
		Inventory inv = chest.getBlockInventory();
		ItemStack[] tempInv = inv.getContents();
		this.setItemStack(tempInv);
	}

	public void setChestId(int i) {
		chestid = i;
	}

	public Integer getChestId() {
		return chestid;
	}

	public boolean canRegen() {
		long currentTime = System.currentTimeMillis();
		// Elapsed milliseconds become minutes: 330000 ms gives 5.5, which passes a regenTime of 5.
		float timeSinceLastRegen = (currentTime - this.lastRegenTime) / 60000F;
		if (timeSinceLastRegen >= regenTime && !regenerated) {
			return true;
		}
		return false;
	}

	public void setItemStack(ItemStack[] tempInv) {
		// Each stack is cloned, so later changes to the source inventory do not alter the
		// snapshot; empty slots stay null.
		this.items = new ItemStack[tempInv.length];
		for (int i = 0; i < tempInv.length; i++) {
			ItemStack is = tempInv[i];
			if (is != null) {
				this.items[i] = is.clone();
			}
		}
	}

	public void setRegenTime(int time) {
		this.regenTime = time;
	}

	public int getRegenTime() {
		return this.regenTime;
	}

	public void regen(boolean player) {

		// A short-lived invisible armor stand serves as the entity to query nearby entities from,
		// within a cube of spawnRadius in each direction; it is removed before any refill.
		ArmorStand s = (ArmorStand) getLocation().getWorld().spawnEntity(getLocation(), EntityType.ARMOR_STAND);
		s.setVisible(false);
		int radius = GrimmChest.getInstance().spawnRadius;
		List<Entity> es = s.getNearbyEntities(radius, radius, radius);
		s.remove();

		// Skip regeneration while a player is within the spawn radius
		if (player) {
			for (Entity e : es) {
				if (e instanceof Player) {
					return;
				}
			}
		}

		// Restores the block to a chest first, so getInventory finds a chest state.
		this.getLocation().getBlock().setType(Material.CHEST);
		if (!chestpack.equals("")) {
			if (GrimmChest.getInstance().getIP().exists(chestpack)) {
				try {
					ArrayList<ItemStack> items = GrimmChest.getInstance().getIP().getItemPack(chestpack).getItems();
					ItemStack[] it = new ItemStack[items.size() - 1];
					ItemStack[] tempInv = new ItemStack[items.size()];
					for (int i = 0; i < items.size(); i++) {
						ItemStack is = items.get(i);
						if (is != null) {
							tempInv[i] = is.clone();
						}
					}
					this.getInventory(chest.getLocation()).clear();
					this.getInventory(chest.getLocation()).setContents(tempInv);
					// toArray allocates a new array when the given one is too short, so items ends
					// up holding the whole pack list.
					this.items = items.toArray(it);
				} catch (Exception e) {
					e.printStackTrace();
					// On any error in the refill above, the first half of the pack's list is
					// written to the cached block's inventory instead, e.g. 10 entries give
					// entries 0 to 4.
					ArrayList<ItemStack> items = GrimmChest.getInstance().getIP().getItemPack(chestpack).getItems();
					ItemStack[] it = new ItemStack[items.subList(0, items.size() / 2).size()];
					chest.getInventory().setContents(items.subList(0, items.size() / 2).toArray(it));
				}
				// Only this named-pack path sets regenerated, which keeps canRegen false until
				// updateTime.
				regenerated = true;
			} else {
				System.out.println("ERROR: ChestPack '" + chestpack + "' does not exists!");
			}
		} else {
			ArrayList<ItemStack> items = GrimmChest.getInstance().getIP().getRandomItemPack().getItems();
			ItemStack[] it = new ItemStack[items.size() - 1];
			ItemStack[] tempInv = new ItemStack[items.size()];
			for (int i = 0; i < items.size(); i++) {
				ItemStack is = items.get(i);
				if (is != null) {
					tempInv[i] = is.clone();
				}
			}
			this.getInventory(chest.getLocation()).clear();
			this.getInventory(chest.getLocation()).setContents(tempInv);
			this.items = items.toArray(it);
		}
	}

	public void updateTime() {
		this.lastRegenTime = System.currentTimeMillis();
		this.regenerated = false;
	}

	public Location getLocation() {
		return chest.getLocation();
	}

	public ItemStack[] getItems() {
		return items;
	}

	public void setTempInv(ItemStack[] inv) {
		chest.getInventory().clear();
		chest.getInventory().setContents(inv);
		lastRegenTime = System.currentTimeMillis();
	}

	public void setChestPack(String s) {
		if (s == null) {
			s = "";
		}
		chestpack = s;
	}

	public void setPlayer(String s, Long l) {
		players.put(s, l);
	}

	public Long getPlayer(String s) {
		if (players.containsKey(s)) {
			return players.get(s);
		} else {
			// Unknown names read as 0 rather than null.
			return 0L;
		}
	}

	public boolean exists(String s) {
		return players.containsKey(s);
	}

	public void removePlayer(String s) {
		players.remove(s);
	}

	public void setPlayers(HashMap<String, Long> hash) {
		// Replaces the map with the caller's instance rather than copying its entries.
		players = hash;
	}

	public Long getLastTime() {
		return lastRegenTime;
	}

	public void setRegenMessage(String s) {
		regenMessage = s;
	}

	public String getRegenMessage() {
		return regenMessage;
	}

	public String getChestPack() {
		return chestpack;
	}

	public Inventory getInventory(Location l) {
		Inventory c = null;
		BlockState s = l.getBlock().getState();
		if (s instanceof org.bukkit.block.Chest) {
			c = ((org.bukkit.block.Chest) s).getInventory();
		} else {
			// If there is no chest at l, an empty 27-slot inventory tied to no block is returned,
			// so contents set on it are not placed in the world.
			c = GrimmChest.getInstance().getServer().createInventory(null, 27);
			System.out.println("Not a chest " + s.getData());
		}
		return c;
	}

}
