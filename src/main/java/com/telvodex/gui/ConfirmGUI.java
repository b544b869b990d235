/*
 * Shows a three-row dialog whose only active slots are 11 and 15. The question text is put as
 * given into one lore line of the paper at slot 4, so callers add their own color codes.
 * handleClick cancels every click, ignores anything outside this inventory, and runs onConfirm or
 * onCancel on a click at slot 11 or 15.
 */
package com.telvodex.gui;

import com.telvodex.utils.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Asks a yes/no question. The confirm button runs onConfirm and the cancel button runs onCancel.
 * This menu neither closes nor reopens anything by itself; each Runnable opens the next menu or
 * closes the inventory, as its caller needs.
 */
public class ConfirmGUI extends BaseGUI {

    /**
     * One lore line; long text is not split.
     */
    private final String question;
    /**
     * Runs on each click of slot 11, so a second click before the caller moves the player away
     * runs it again.
     */
    private final Runnable onConfirm;
    private final Runnable onCancel;

    public ConfirmGUI(Player player, String question, Runnable onConfirm, Runnable onCancel) {
        // The title is fixed; only the lore line carries the caller's question.
        super(player, "&#FFD700❓ &8Onay", 3);
        this.question = question;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void setup() {
        // Panes go down first so the three items placed after them overwrite their slots.
        fillBackground();

        // Soru
        inventory.setItem(4, new ItemBuilder(Material.PAPER)
                .name("&#FFD700&l❓ ONAY")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  " + question,
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Onayla
        inventory.setItem(11, new ItemBuilder(Material.EMERALD_BLOCK)
                .name("&#2ECC71&l✔ ONAYLA")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &a▶ Tıkla ve onayla!",
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // İptal
        inventory.setItem(15, new ItemBuilder(Material.REDSTONE_BLOCK)
                .name("&#E74C3C&l✖ İPTAL")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &c▶ Tıkla ve vazgeç",
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack yellowPane = new ItemBuilder(Material.YELLOW_STAINED_GLASS_PANE).name(" ").build();

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, yellowPane);
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelling first keeps every item in place, whichever slot was clicked.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Clicks in the player's own inventory or outside the window do nothing.
        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        // Any other slot in the menu only plays the click sound.
        switch (slot) {
            case 11: // Onayla
                onConfirm.run();
                break;

            case 15: // İptal
                onCancel.run();
                break;
        }
    }
}
