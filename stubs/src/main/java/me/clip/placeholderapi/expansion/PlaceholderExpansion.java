// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

import standin.StandInServer;

/**
 * Answers the placeholders %identifier_...% for a player.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /**
     * Whether the expansion stays registered across a PlaceholderAPI reload.
     */
    public boolean persist() {
        return false;
    }

    /**
     * The value for the text after "identifier_", or null for none.
     */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /**
     * False when another expansion already has the identifier.
     */
    public boolean register() {
        return StandInServer.current().getPlaceholderPlugin().register(this);
    }
}
