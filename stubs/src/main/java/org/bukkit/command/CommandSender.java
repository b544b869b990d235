// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
