/*
 * Handles a command by always returning false, which makes Bukkit show the command's usage
 * message.
 */
package me.meldemex.grimmchest;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Smart implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}

}
