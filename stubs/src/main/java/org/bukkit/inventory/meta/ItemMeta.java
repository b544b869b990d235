// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {

    void setDisplayName(String name);

    void setLore(List<String> lore);

    /**
     * Null when no lore is set.
     */
    List<String> getLore();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);
}
