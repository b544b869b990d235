// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs work on the main thread or the async thread; delays and periods are in ticks of 50 ms.
 */
public interface BukkitScheduler {

    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delayTicks, long periodTicks);
}
