// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.util.Arrays;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A menu made by Bukkit.createInventory.
 */
public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    StandInInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size % 9 != 0 || size > 54) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 from 9 to 54: "
                    + size);
        }
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        // Keeps the caller's ItemStack object itself, so later changes to it show in the menu,
        // whereas Bukkit stores a copy.
        items[slot] = item;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }
}
