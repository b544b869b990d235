// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

/**
 * Static access to the running stand-in server.
 */
public final class Bukkit {

    private Bukkit() {
    }

    /**
     * Every call here fetches StandInServer.current() afresh, unlike Bukkit, whose static methods
     * all use one server that setServer fixes once.
     */
    public static BukkitScheduler getScheduler() {
        return StandInServer.current().getScheduler();
    }

    public static Player getPlayer(UUID uuid) {
        return StandInServer.current().getPlayer(uuid);
    }

    public static Player getPlayerExact(String name) {
        return StandInServer.current().getPlayerExact(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return StandInServer.current().getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return StandInServer.current().getOfflinePlayer(uuid);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current().getOnlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return StandInServer.current().createInventory(holder, size, title);
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current().getPluginManager();
    }
}
