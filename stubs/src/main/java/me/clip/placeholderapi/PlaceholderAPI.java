// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

import standin.StandInServer;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /**
     * Replaces each %identifier_params% by what the expansion registered under identifier answers;
     * unknown identifiers and null answers leave the placeholder as it was.
     */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return StandInServer.current().getPlaceholderPlugin().setPlaceholders(player, text);
    }
}
