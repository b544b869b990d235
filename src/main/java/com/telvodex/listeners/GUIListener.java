package com.telvodex.listeners;

import com.telvodex.gui.BaseGUI;
import com.telvodex.gui.ClanCreateGUI;
import com.telvodex.gui.TextInputGUI;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Hands menu clicks to the menu that owns the inventory, and a player's awaited chat line to
 * TextInputGUI; drops what a player's menus still wait for when he quits.
 */
public class GUIListener implements Listener {

    /**
     * Every BaseGUI is the holder of its own inventory, so other inventories are left alone.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof BaseGUI gui) {
            gui.handleClick(event);
        }
    }

    /**
     * LOWEST, so the typed text is taken out of public chat before other handlers see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        if (TextInputGUI.handleInput(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        TextInputGUI.cancel(playerId);
        ClanCreateGUI.clearPendingData(playerId);
    }
}
