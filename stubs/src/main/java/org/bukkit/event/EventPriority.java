// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.event;

/**
 * Handlers are called in this order, LOWEST first and MONITOR last.
 */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
