/*
 * Assigns a named chest pack to the targeted chest, or lists all loaded pack names. With one
 * argument it passes the name, the target block's location and the player to the manager's
 * setChestPack. With any other argument count it prints the pack names from the pack manager.
 */
package me.meldemex.grimmchest;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RegenChestPack implements CommandExecutor {

	GrimmChest pl = GrimmChest.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only air is treated as see-through, so the target is the first non-air block within 8
		// blocks.
		Set<Material> set = new HashSet<>();
		set.add(Material.AIR);
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("grimmcraft.chestpack")) {
				if (args.length == 1) {
					if (pl.cr.setChestPack(args[0], player.getTargetBlock(set, 8).getLocation(), player)) {
						// The success message depends on setChestPack returning true; a false
						// result sends nothing from here.
						player.sendMessage(ChatColor.GREEN + "Successfully set RegenChest to use '" + args[0] + "' chestpack!");
					}
				} else {
					StringBuilder s = new StringBuilder();
					for (ItemPack p : pl.getIP().getItemPacks()) {
						ChatColor color;
						// Colors alternate by list position, so packs A, B and C show as dark
						// green, green and dark green.
						if (pl.getIP().getItemPacks().indexOf(p) % 2 == 0) {
							color = ChatColor.DARK_GREEN;
						} else {
							color = ChatColor.GREEN;
						}
						s.append(color + p.getName() + " ");

					}
					player.sendMessage(ChatColor.GREEN + "Available ChestPacks: " + s.toString());
					return true;
				}
			} else {
				player.sendMessage(ChatColor.DARK_RED + "You do not have permission!");
			}
		}
		return true;
	}
}
