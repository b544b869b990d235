/*
 * Wraps Bukkit player lookups by name or UUID, either for any known player or for online players
 * only. Names are resolved to a readable string, and "Bilinmeyen" stands in for a missing player
 * or name.
 */
package com.telvodex.utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerUtil {
    
    /**
     * Returns the online player with an exact name match first, and falls back to Bukkit's offline
     * lookup by name only when none is online.
     */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online;
        }
        return Bukkit.getOfflinePlayer(name);
    }
    
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return Bukkit.getOfflinePlayer(uuid);
    }
    
    public static Player getOnlinePlayer(String name) {
        return Bukkit.getPlayerExact(name);
    }
    
    public static Player getOnlinePlayer(UUID uuid) {
        return Bukkit.getPlayer(uuid);
    }
    
    @SuppressWarnings("deprecation")
    public static String getName(OfflinePlayer player) {
        if (player == null) {
            return "Bilinmeyen";
        }
        String name = player.getName();
        return name != null ? name : "Bilinmeyen";
    }
    
    /**
     * Resolves the UUID through Bukkit and then applies the same name fallback.
     */
    public static String getName(UUID uuid) {
        OfflinePlayer player = getOfflinePlayer(uuid);
        return getName(player);
    }
    
    /**
     * A player counts as online when Bukkit finds one for the UUID.
     */
    public static boolean isOnline(UUID uuid) {
        return Bukkit.getPlayer(uuid) != null;
    }
    
    /**
     * Checks for an online player whose name matches exactly.
     */
    public static boolean isOnline(String name) {
        return Bukkit.getPlayerExact(name) != null;
    }
}
