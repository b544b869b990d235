// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.inventory;

/**
 * A menu's slots, numbered from 0.
 */
public interface Inventory {

    void setItem(int slot, ItemStack item);

    /**
     * Null for an empty slot.
     */
    ItemStack getItem(int slot);

    void clear();

    int getSize();

    InventoryHolder getHolder();
}
