/*
 * Each subcommand executor is built once per Help and reused for every later call, so any state it
 * holds carries over from one command to the next; Help itself keeps no state between calls.
 */
package me.meldemex.grimmchest;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The executor of /gchest. It lists the subcommands and hands each one, with the words after it,
 * to its own executor; any other word goes to Smart.
 */
public class Help implements CommandExecutor {
	private RegenChest set = new RegenChest();
	private RegenChestPack pack = new RegenChestPack();
	private Info info = new Info();
	private Smart smart = new Smart();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// The length test runs first, so an empty array is never indexed. The usage lines print
		// whatever label was typed, so an alias appears in the text as typed.
		if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
			sender.sendMessage(ChatColor.GRAY + "|=====GrimmChest====|");
			sender.sendMessage(ChatColor.DARK_GRAY + "/" + commandLabel + " set [minutes]" + ChatColor.GRAY + " - makes the chest you look at a regen chest");
			sender.sendMessage(ChatColor.DARK_GRAY + "/" + commandLabel + " set all <minutes>" + ChatColor.GRAY + " - the same with the given regen time");
			sender.sendMessage(ChatColor.DARK_GRAY + "/" + commandLabel + " pack [name]" + ChatColor.GRAY + " - sets the chest's chestpack, or lists them");
			sender.sendMessage(ChatColor.DARK_GRAY + "/" + commandLabel + " info" + ChatColor.GRAY + " - shows the chest's info, or the plugin's");
			return true;
		}
		// Copies from index 1. For "/gchest set all 7" the set executor gets ["all", "7"], and for
		// a bare "/gchest info" it gets an empty array, never null.
		String[] rest = Arrays.copyOfRange(args, 1, args.length);
		if (args[0].equalsIgnoreCase("set")) {
			return set.onCommand(sender, cmd, commandLabel, rest);
		}
		if (args[0].equalsIgnoreCase("pack")) {
			return pack.onCommand(sender, cmd, commandLabel, rest);
		}
		if (args[0].equalsIgnoreCase("info")) {
			return info.onCommand(sender, cmd, commandLabel, rest);
		}
		// Smart gets the full args rather than rest, so the unrecognised word stays at index 0.
		return smart.onCommand(sender, cmd, commandLabel, args);
	}
}
