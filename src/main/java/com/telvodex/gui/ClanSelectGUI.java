/*
 * Shows a paged 6-row chest menu of clans that can receive an alliance offer from the given clan,
 * and turns a click on one into a confirmation and then the "klan ittifak" command, run as the
 * player. The constructor filters the clan list once, setup draws the background, info item, up to
 * 21 clan icons and the bottom navigation row, and handleClick maps raw slots back to list indices
 * using the same slot layout and page. Every page change or cancel builds a new instance, so the
 * candidate list is filtered again from the clan manager each time.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Klan seçme menüsü (İttifak için)
 */
public class ClanSelectGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    /**
     * The clan making the offer; candidates are filtered against it, and it is handed to the
     * alliance menu and to every rebuilt page.
     */
    private final Clan myClan;
    private final int page;
    /**
     * Excludes this clan itself (names compared ignoring case), clans already allied and clans
     * with a pending alliance request; setup and handleClick both index into this list, so a
     * clicked icon and the chosen clan always match.
     */
    private final List<Clan> availableClans;
    
    public ClanSelectGUI(Player player, TelvoDex plugin, Clan myClan) {
        this(player, plugin, myClan, 0);
    }
    
    public ClanSelectGUI(Player player, TelvoDex plugin, Clan myClan, int page) {
        super(player, "&#00FF00🤝 &8Klan Seç - İttifak", 6);
        this.plugin = plugin;
        this.myClan = myClan;
        this.page = page;
        
        // Uygun klanları filtrele
        this.availableClans = plugin.getClanManager().getAllClans().stream()
            .filter(c -> !c.getName().equalsIgnoreCase(myClan.getName()))
            .filter(c -> !myClan.isAlly(c.getName()))
            .filter(c -> !myClan.hasPendingAllyRequest(c.getName()))
            .collect(Collectors.toList());
    }
    
    @Override
    public void setup() {
        // Must run first, because it paints every slot and the items placed afterwards overwrite
        // those panes.
        fillBackground();
        
        // Bilgi
        inventory.setItem(4, new ItemBuilder(Material.SHIELD)
            .name("&#00FF00&l🤝 KLAN SEÇ")
            .lore(
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
                "",
                "  &7İttifak teklifi göndermek",
                "  &7istediğiniz klanı seçin.",
                "",
                "  &7Uygun Klan: &e" + availableClans.size(),
                "",
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"
            )
            .glow()
            .build());
        
        // Klan listesi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Each page covers 21 list entries: with 30 clans, page 1 starts at index 21 and stops at
        // 30, filling only slots 10 to 16, 19 and 20.
        int startIndex = page * slots.length;
        int endIndex = Math.min(startIndex + slots.length, availableClans.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Clan targetClan = availableClans.get(i);
            int slotIndex = i - startIndex;
            
            if (slotIndex < slots.length) {
                inventory.setItem(slots[slotIndex], createClanItem(targetClan));
            }
        }
        
        // Slot 22 is a list slot, but it is free here because an empty list places no icons.
        if (availableClans.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                .name("&cKlan Bulunamadı")
                .lore(
                    "&7Uygun klan yok.",
                    "&7Tüm klanlarla zaten ittiafaksınız",
                    "&7veya istek gönderilmiş."
                )
                .build());
        }
        
        // Sayfalama
        int totalPages = (int) Math.ceil((double) availableClans.size() / slots.length);
        if (page > 0) {
            inventory.setItem(45, ItemBuilder.previousPage());
        }
        
        // 30 clans give ceil(30/21) = 2 pages, so page 1 reads "2/2"; an empty list gives 0 pages,
        // shown as "1/1", and the next-arrow test becomes page < -1, which never holds.
        inventory.setItem(49, new ItemBuilder(Material.PAPER)
            .name("&eSayfa: &f" + (page + 1) + "/" + Math.max(1, totalPages))
            .build());
        
        if (page < totalPages - 1) {
            inventory.setItem(53, ItemBuilder.nextPage());
        }
        
        setBackButton(48);
        setCloseButton(50);
    }
    
    /**
     * Paints every slot dark, then recolors the top row (slots 0 to 8) lime; the info item at slot
     * 4 is placed over it later.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack greenPane = new ItemBuilder(Material.LIME_STAINED_GLASS_PANE).name(" ").build();
        
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }
        
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, greenPane);
        }
    }
    
    /**
     * The leader line falls back to "Yok" when getLeader() returns null.
     */
    private ItemStack createClanItem(Clan targetClan) {
        List<String> lore = new ArrayList<>();
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        lore.add("");
        lore.add("  &7Etiket: &e[" + targetClan.getTag() + "]");
        lore.add("  &7Üyeler: &a" + targetClan.getOnlineMemberCount() + "&7/&e" + targetClan.getMemberCount());
        lore.add("  &7Kurucu: &6" + (targetClan.getLeader() != null ? targetClan.getLeader().getName() : "&7Yok"));
        lore.add("  &7Seviye: &b" + targetClan.getLevel());
        lore.add("");
        lore.add("  &#FFD700▶ Tıkla ve teklif gönder!");
        lore.add("&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        
        return new ItemBuilder(Material.IRON_HELMET)
            .name("&#FFD700&l⚔ " + targetClan.getName())
            .lore(lore)
            .hideFlags()
            .build();
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        // Cancelled before any check, so even ignored clicks cannot move items into or out of the
        // menu.
        event.setCancelled(true);
        
        int slot = event.getRawSlot();
        // Negative raw slots and those at or beyond the menu size, which belong to the player's
        // own inventory, are ignored.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Alt butonlar
        if (slot == 45 && page > 0) {
            new ClanSelectGUI(player, plugin, myClan, page - 1).open();
            return;
        }
        
        // The literal 21 must equal the slot array length, so that this test matches the condition
        // under which setup drew the next arrow.
        if (slot == 53 && page < (int) Math.ceil((double) availableClans.size() / 21) - 1) {
            new ClanSelectGUI(player, plugin, myClan, page + 1).open();
            return;
        }
        
        if (slot == 48) {
            new AllianceGUI(player, plugin, myClan).open();
            return;
        }
        
        if (slot == 50) {
            player.closeInventory();
            return;
        }
        
        // Klan seçimi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Turns the raw slot into a position in the 21-slot layout; -1 means a pane, the info item
        // or an unused bottom slot was clicked.
        int slotIndex = -1;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == slot) {
                slotIndex = i;
                break;
            }
        }
        
        if (slotIndex >= 0) {
            // Example: on page 1, slot 19 is position 7, so clanIndex = 21 + 7 = 28; the size
            // check ignores empty slots on the last page.
            int clanIndex = page * slots.length + slotIndex;
            if (clanIndex < availableClans.size()) {
                Clan targetClan = availableClans.get(clanIndex);
                
                // İttifak teklifi için komut çalıştır
                new ConfirmGUI(player, 
                    "&e" + targetClan.getName() + " &7klanına ittifak teklifi göndermek istiyor musunuz?",
                    () -> {
                        // The menu closes first; the offer itself is sent by the command's
                        // handler, not by this menu.
                        player.closeInventory();
                        player.performCommand("klan ittifak " + targetClan.getName());
                    },
                    () -> new ClanSelectGUI(player, plugin, myClan, page).open()
                ).open();
            }
        }
    }
}
