// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    /**
     * Null when no plug-in of that name is loaded.
     */
    Plugin getPlugin(String name);

    void callEvent(Event event);
}
