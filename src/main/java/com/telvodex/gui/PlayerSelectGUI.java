/*
 * Shows a paged 6-row chest menu of online players and, for the INVITE type, runs the "klan davet"
 * command as the viewer for the player who was clicked. The constructor filters the online players
 * once according to the selection type, setup draws the info item, up to 21 player heads and the
 * bottom navigation row, and handleClick maps the raw slot back to a list index using the same
 * layout and page. The selection type is passed on every page change, so the filter, the title and
 * the icon text stay the same across pages.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Oyuncu seçim menüsü (davet, atma vb. için)
 */
public class PlayerSelectGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final Clan clan;
    private final int page;
    /**
     * Filled once at construction; setup and handleClick both index into it, so the head in a slot
     * and the clicked player always match.
     */
    private final List<Player> availablePlayers;
    /**
     * Chooses the title, the filter, the hint on each icon and what a click does.
     */
    private final SelectionType type;
    
    public enum SelectionType {
        INVITE,
        KICK,
        RANK_CHANGE
    }
    
    public PlayerSelectGUI(Player player, TelvoDex plugin, Clan clan, int page, SelectionType type) {
        // getTitle is static, so it can be called in the super call before any field is assigned.
        super(player, getTitle(type), 6);
        this.plugin = plugin;
        this.clan = clan;
        this.page = page;
        this.type = type;
        
        // Çevrimiçi oyuncuları filtrele
        this.availablePlayers = Bukkit.getOnlinePlayers().stream()
            .filter(p -> {
                // Invite candidates are online players who, according to the clan manager, have no
                // clan and who are not the viewer.
                if (type == SelectionType.INVITE) {
                    // Davet için: klanı olmayan ve kendisi olmayan
                    return !plugin.getClanManager().hasClan(p) && !p.equals(player);
                }
                return false;
            })
            .collect(Collectors.toList());
    }
    
    private static String getTitle(SelectionType type) {
        // The switch expression covers all three constants, so it needs no default branch.
        return switch (type) {
            case INVITE -> "&#FFD700👥 &8Davet - Oyuncu Seç";
            case KICK -> "&#FF6347👥 &8At - Oyuncu Seç";
            case RANK_CHANGE -> "&#00BFFF👥 &8Rütbe - Oyuncu Seç";
        };
    }
    
    @Override
    public void setup() {
        fillBackground();
        
        // Bilgi
        inventory.setItem(4, new ItemBuilder(Material.COMPASS)
            .name("&#FFD700&l👥 OYUNCU SEÇ")
            .lore(
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
                "",
                "&7Bir oyuncu seçin",
                "&7Uygun Oyuncu: &e" + availablePlayers.size(),
                "",
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"
            )
            .glow()
            .build());
        
        // Oyuncu listesi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Each page covers 21 players: with 25 candidates, page 1 starts at index 21 and ends at
        // 25, filling slots 10 to 13.
        int startIndex = page * slots.length;
        int endIndex = Math.min(startIndex + slots.length, availablePlayers.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Player target = availablePlayers.get(i);
            int slotIndex = i - startIndex;
            
            if (slotIndex < slots.length) {
                inventory.setItem(slots[slotIndex], createPlayerItem(target));
            }
        }
        
        // Slot 22 is a list slot, but it is empty here because no heads were placed.
        if (availablePlayers.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                .name("&cOyuncu Bulunamadı")
                .lore(
                    "&7Uygun oyuncu yok.",
                    "&7Herkes zaten bir klana üye."
                )
                .build());
        }
        
        // Sayfalama
        int totalPages = (int) Math.ceil((double) availablePlayers.size() / slots.length);
        if (page > 0) {
            inventory.setItem(45, ItemBuilder.previousPage());
        }
        
        // With 25 candidates there are ceil(25/21) = 2 pages; an empty list gives 0 pages, shown
        // as "1/1", and no next arrow is drawn.
        inventory.setItem(49, new ItemBuilder(Material.PAPER)
            .name("&eSayfa: &f" + (page + 1) + "/" + Math.max(1, totalPages))
            .build());
        
        if (page < totalPages - 1) {
            inventory.setItem(53, ItemBuilder.nextPage());
        }
        
        setBackButton(48);
        setCloseButton(50);
    }
    
    private ItemStack createPlayerItem(Player target) {
        List<String> lore = new ArrayList<>();
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        lore.add("");
        lore.add("&a● Çevrimiçi");
        lore.add("");
        
        if (type == SelectionType.INVITE) {
            // This only chooses the hint line; clicking an already-invited player still runs the
            // invite command.
            boolean alreadyInvited = plugin.getInviteManager().hasAlreadyInvited(player.getUniqueId(), target.getUniqueId());
            if (alreadyInvited) {
                lore.add("&c⚠ Zaten davet edildi!");
            } else {
                lore.add("&#FFD700▶ Tıkla ve davet et!");
            }
        }
        
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        
        return new ItemBuilder(Material.PLAYER_HEAD)
            .name("&#FFD700&l" + target.getName())
            .lore(lore)
            .skull(target)
            .build();
    }
    
    /**
     * Paints everything dark and the top row orange; slots 45 and 53 stay dark unless setup then
     * places page arrows on them.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack goldPane = new ItemBuilder(Material.ORANGE_STAINED_GLASS_PANE).name(" ").build();
        
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }
        
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, goldPane);
        }
        
        inventory.setItem(45, darkPane);
        inventory.setItem(53, darkPane);
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelled before any check, so items cannot be moved even when the click is ignored.
        event.setCancelled(true);
        
        int slot = event.getRawSlot();
        // Negative raw slots and slots in the player's own inventory (at or beyond the menu size)
        // are dropped.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Alt butonlar
        if (slot == 45 && page > 0) {
            new PlayerSelectGUI(player, plugin, clan, page - 1, type).open();
            return;
        }
        
        // The literal 21 has to match the slot array length, or this test and the arrow drawn by
        // setup would disagree.
        if (slot == 53 && page < (int) Math.ceil((double) availablePlayers.size() / 21) - 1) {
            new PlayerSelectGUI(player, plugin, clan, page + 1, type).open();
            return;
        }
        
        // Back returns to the main menu whatever the selection type.
        if (slot == 48) {
            new MainMenuGUI(player, plugin).open();
            return;
        }
        
        if (slot == 50) {
            player.closeInventory();
            return;
        }
        
        // Oyuncu seçimi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Finds the clicked slot's position in the 21-slot layout; -1 means a pane, the info item
        // or a bottom slot with no action.
        int slotIndex = -1;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == slot) {
                slotIndex = i;
                break;
            }
        }
        
        if (slotIndex >= 0) {
            // Example: on page 1, slot 28 is position 14, so playerIndex = 21 + 14 = 35, which is
            // used only if the list is that long.
            int playerIndex = page * slots.length + slotIndex;
            if (playerIndex < availablePlayers.size()) {
                Player target = availablePlayers.get(playerIndex);
                
                // The menu closes before the command runs; the invite itself is handled by the
                // command, not here.
                if (type == SelectionType.INVITE) {
                    // Davet işlemi
                    player.closeInventory();
                    player.performCommand("klan davet " + target.getName());
                }
            }
        }
    }
}
