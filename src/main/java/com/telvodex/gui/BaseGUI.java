/*
 * Abstract base for the plugin's chest menus: subclasses fill the shared inventory in setup and
 * react to clicks in handleClick. Each menu passes itself as the inventory's holder, so getHolder
 * on that inventory returns the menu object. open always runs setup before showing the inventory,
 * so every item must be placed inside setup. refresh redraws an already open inventory in place.
 */
package com.telvodex.gui;

import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * GUI temel sınıfı.
 * Tüm GUI'ler bu sınıftan türetilir.
 */
public abstract class BaseGUI implements InventoryHolder {

    protected Inventory inventory;
    protected final Player player;
    protected final String title;
    protected final int size;

    /**
     * GUI oluşturur.
     * 
     * @param player Oyuncu
     * @param title  GUI başlığı
     * @param rows   Satır sayısı (1-6)
     */
    public BaseGUI(Player player, String title, int rows) {
        this.player = player;
        this.title = MessageUtil.colorize(title);
        // Rows become a slot count: 3 rows give 27 slots and 6 give 54. Subclasses compare raw
        // click slots against this size to skip the player's own inventory.
        this.size = rows * 9;
        this.inventory = Bukkit.createInventory(this, size, this.title);
    }

    /**
     * GUI içeriğini kurar.
     */
    public abstract void setup();

    /**
     * Tıklama olayını işler.
     */
    public abstract void handleClick(InventoryClickEvent event);

    /**
     * GUI'yi açar.
     */
    public void open() {
        setup();
        player.openInventory(inventory);
    }

    /**
     * GUI'yi yeniler.
     */
    public void refresh() {
        // The inventory is cleared first because setup only writes slots and never empties them;
        // without the clear, items from the previous layout would remain.
        inventory.clear();
        setup();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Çerçeve ile doldurur.
     */
    protected void fillBorder() {
        // Üst çerçeve
        for (int i = 0; i < 9; i++) {
            // Example for three rows (size 27): this loop fills 0 to 8, the next fills 18 to 26,
            // and the side loop runs once with i = 9, filling 9 and 17.
            inventory.setItem(i, ItemBuilder.filler(Material.BLACK_STAINED_GLASS_PANE));
        }
        // Alt çerçeve
        for (int i = size - 9; i < size; i++) {
            inventory.setItem(i, ItemBuilder.filler(Material.BLACK_STAINED_GLASS_PANE));
        }
        // Sol ve sağ çerçeve
        for (int i = 9; i < size - 9; i += 9) {
            inventory.setItem(i, ItemBuilder.filler(Material.BLACK_STAINED_GLASS_PANE));
            inventory.setItem(i + 8, ItemBuilder.filler(Material.BLACK_STAINED_GLASS_PANE));
        }
    }

    /**
     * Boş slotları doldurur.
     */
    protected void fillEmpty() {
        for (int i = 0; i < size; i++) {
            // Only slots that are still empty get gray filler, so buttons must be placed before
            // this runs.
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE));
            }
        }
    }

    /**
     * Kapat butonu ekler.
     */
    protected void setCloseButton(int slot) {
        inventory.setItem(slot, ItemBuilder.close());
    }

    /**
     * Geri butonu ekler.
     */
    protected void setBackButton(int slot) {
        inventory.setItem(slot, ItemBuilder.back());
    }
}
