// Stand-in for the Bukkit API: a command from plugin.yml, handed to its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** A false answer, or no executor, sends the usage with <command> replaced by the label. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (owner.isEnabled() && executor != null && executor.onCommand(sender, this, label, args)) {
            return true;
        }
        if (getUsage() != null) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return false;
    }
}
