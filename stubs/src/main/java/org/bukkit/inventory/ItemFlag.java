// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES
}
