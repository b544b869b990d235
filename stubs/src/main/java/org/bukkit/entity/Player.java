// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.projectiles.ProjectileSource;

/**
 * An online player.
 */
public interface Player extends Entity, OfflinePlayer, CommandSender, ProjectileSource {

    void playSound(Location location, Sound sound, float volume, float pitch);

    void openInventory(Inventory inventory);

    void closeInventory();

    /**
     * Runs a command line without the leading slash as if the player typed it.
     */
    boolean performCommand(String command);

    double getHealth();
}
