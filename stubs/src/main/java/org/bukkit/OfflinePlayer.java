// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

import java.util.UUID;

/**
 * A player the server knows of, online or not.
 */
public interface OfflinePlayer {

    /**
     * Null for a UUID the server has never seen.
     */
    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
