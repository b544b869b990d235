// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
