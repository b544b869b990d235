// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/**
 * The meta of a player head.
 */
public interface SkullMeta extends ItemMeta {

    boolean setOwningPlayer(OfflinePlayer owner);
}
