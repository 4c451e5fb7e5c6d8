/*
 * Registers the chest a player targets as a regenerating chest, with a regen time taken from the
 * command arguments. onCommand checks permissions and parses an optional time or the word all. It
 * then passes the player and time to the shared manager's onSetRegenChest.
 */
package me.meldemex.grimmchest;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RegenChest implements CommandExecutor {
	GrimmChest pl = GrimmChest.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("grimmcraft.regenchest")) {
				// The default stays whenever no number is given or parsing fails; an argument of
				// 300 sets 300, while abc keeps the default.
				int regenTime = pl.DefaultRegenTime;
				boolean all = false;
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("all")) {
						player.sendMessage(ChatColor.RED + "You did not enter an integer defaulting to " + ChatColor.DARK_RED + pl.DefaultRegenTime);
						all = true;
					} else {
						try {
							regenTime = Integer.parseInt(args[0]);
						} catch (Exception e) {
							player.sendMessage(ChatColor.RED + "Error: You have entered an incorrect integer defaulting to " + ChatColor.DARK_RED + pl.DefaultRegenTime);
						}
					}
				} else if (args.length == 2) {
					// The two-argument form reads the time from the second argument only when the
					// first is all and the player holds grimmcraft.regenchest.all.
					if (args[0].equalsIgnoreCase("all") && player.hasPermission("grimmcraft.regenchest.all")) {
						all = true;
						try {
							regenTime = Integer.parseInt(args[1]);
						} catch (Exception e) {
							player.sendMessage(ChatColor.RED + "Error: You have entered an incorrect integer defaulting to " + ChatColor.DARK_RED + pl.DefaultRegenTime);
						}
					} else {
						if (!player.hasPermission("grimmcraft.regenchest.all")) {
							player.sendMessage(ChatColor.DARK_RED + "You do not have permission!");
						}
					}
				}
				// Runs for every argument count once the base permission passes, with regenTime at
				// the default unless a number was parsed.
				pl.cr.onSetRegenChest(player, regenTime, false);
			} else {
				player.sendMessage(ChatColor.DARK_RED + "You do not have permission!");
			}
		}
		return true;
	}
}
