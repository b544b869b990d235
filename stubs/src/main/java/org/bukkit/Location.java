// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

/**
 * A point in the world; the plug-in only hands it on to playSound, so the stand-in keeps none.
 */
public class Location {
}
