// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

/**
 * A point in the world; the stand-in has a single world, so only the coordinates are kept.
 */
public class Location {

    private final double x;
    private final double y;
    private final double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
