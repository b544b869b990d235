// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
