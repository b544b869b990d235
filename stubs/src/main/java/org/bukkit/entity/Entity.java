// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {

    UUID getUniqueId();

    Location getLocation();
}
