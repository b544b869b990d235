// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.scheduler;

public interface BukkitTask {
}
