// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInMeta;

/**
 * An item of one material with its meta; getItemMeta hands out a copy that setItemMeta stores back.
 */
public class ItemStack {

    private final Material type;
    private StandInMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = StandInMeta.forMaterial(type);
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = ((StandInMeta) meta).copy();
    }
}
