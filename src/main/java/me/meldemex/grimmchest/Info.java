/*
 * Reports on the chest a player is looking at, or on the plugin itself when that block is not a
 * chest. onCommand reads the target block and asks the shared regeneration manager on the plugin
 * instance whether it is a regenerating chest. If it is, the command prints the chest's regen time
 * and chest pack. For any other block it prints the text built by info, which includes the plugin
 * version and the loaded chest count.
 */
package me.meldemex.grimmchest;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Info implements CommandExecutor {
	GrimmChest pl = GrimmChest.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("grimmchest.info")) {
				Set<Material> set = new HashSet<Material>();
				set.add(Material.AIR);
				// Only air counts as see-through, so the target is the first non-air block within
				// 8 blocks.
				Block selected = player.getTargetBlock(set, 8);
				if (selected.getType().equals(Material.CHEST)) {
					if (pl.cr.isRegenChest(selected.getLocation())) {
						Chest c = pl.cr.getChest(selected.getLocation());
						player.sendMessage(ChatColor.GRAY + "|=====Chest-Info====|");
						player.sendMessage(ChatColor.DARK_GRAY + "Is GrimmChest: " + ChatColor.DARK_GREEN + "true");
						player.sendMessage(ChatColor.DARK_GRAY + "Regen Time : " + ChatColor.DARK_GREEN + c.getRegenTime());
						// An empty pack name means no pack was assigned, and it is shown as "No
						// chestpack set" instead of a blank.
						if (c.getChestPack().equals("")) {
							player.sendMessage(ChatColor.DARK_GRAY + "Chestpack: " + ChatColor.DARK_GREEN + "No chestpack set");
						} else {
							player.sendMessage(ChatColor.DARK_GRAY + "Chestpack: " + ChatColor.DARK_GREEN + c.getChestPack());
						}
					} else {
						player.sendMessage(ChatColor.GRAY + "|=====Chest-Info====|");
						player.sendMessage(ChatColor.DARK_GRAY + "Is GrimmChest: " + ChatColor.DARK_RED + "false");
						// Fixed placeholder values are shown here because isRegenChest returned
						// false, so there is no chest record to read.
						player.sendMessage(ChatColor.DARK_GRAY + "Regen Time : " + ChatColor.DARK_RED + "0");
						player.sendMessage(ChatColor.DARK_GRAY + "Chestpack: " + ChatColor.DARK_RED + "No chestpack set");
					}
				} else {
					player.sendMessage("Loading...");
					player.sendMessage(this.info(System.currentTimeMillis()));
				}
			} else {
				player.sendMessage(ChatColor.DARK_RED + "You do not have permission!");
			}
		}
		// Returns true on every path, including for non-player senders, so Bukkit never prints the
		// usage text.
		return true;
	}

	public String info(Long l) {
		String header = ChatColor.GRAY + "<========[GrimmChest]========>\n";
		String author = ChatColor.DARK_GRAY + "Author: " + ChatColor.GRAY + "Alex Doe A.K.A. ChestSmith\n";
		String version = ChatColor.DARK_GRAY + "Version: " + ChatColor.GRAY + pl.getDescription().getVersion() + "\n";
		String chests = ChatColor.DARK_GRAY + "GrimmChests Loaded: " + ChatColor.GRAY + pl.cr.getNormal() + "\n";
		// The elapsed milliseconds are divided by 1000D to keep the fraction, so 1500 ms gives 1.5
		// seconds; because the caller passes the time just before the call, the result is near 0.
		return header + ChatColor.ITALIC + "It took " + (System.currentTimeMillis() - l) / 1000D + " seconds to load\n" + author + version + chests;

	}
}
