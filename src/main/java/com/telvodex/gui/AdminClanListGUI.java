/*
 * Shows an admin every clan known to the clan manager, sorted by name ignoring case, 21 to a page
 * in a six-row menu. The constructor takes a copy of the clan list and sorts it, and both setup
 * and handleClick index into that same list. setup draws the header, the clan items, the page
 * controls and the back and close buttons. handleClick maps a clicked slot back to a clan with the
 * same 21-slot table and page arithmetic: a left click opens the clan's detail view, and a right
 * click asks for confirmation and then disbands the clan. Every page change, delete or cancel
 * opens a new instance, which reads and sorts the clans again.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;
import com.telvodex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AdminClanListGUI extends BaseGUI {
    
    private final TelvoDex plugin;
    private final int page;
    private final List<Clan> clans;
    
    public AdminClanListGUI(Player player, TelvoDex plugin, int page) {
        super(player, "&#E74C3C📋 &8Admin - Klan Listesi", 6);
        this.plugin = plugin;
        this.page = page;
        // Sorting a new ArrayList leaves the manager's own collection untouched.
        this.clans = new ArrayList<>(plugin.getClanManager().getAllClans());
        // This order is shared by drawing and clicking, so the slot a clan is drawn in resolves to
        // that same clan on click.
        this.clans.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }
    
    @Override
    public void setup() {
        // The background goes down first so the later items replace panes and are not covered by
        // them.
        fillBackground();
        
        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.BOOK)
            .name("&#E74C3C&l📋 KLAN YÖNETİMİ")
            .lore(
                "&8━━━━━━━━━━━━━━━━━━━━━━━━",
                "",
                "  &7Toplam Klan: &e" + clans.size(),
                "",
                "  &eSol Tık: &7Detay Gör",
                "  &cSağ Tık: &7Sil",
                "",
                "&8━━━━━━━━━━━━━━━━━━━━━━━━"
            )
            .build());
        
        // Klan listesi
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Example: with 50 clans, page 2 starts at index 42 and ends at min(63, 50) = 50, so eight
        // clans fill slots 10–16 and 19.
        int startIndex = page * slots.length;
        int endIndex = Math.min(startIndex + slots.length, clans.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            Clan clan = clans.get(i);
            int slotIndex = i - startIndex;
            if (slotIndex < slots.length) {
                inventory.setItem(slots[slotIndex], createClanItem(clan));
            }
        }
        
        // Slot 22 is one of the clan slots, but this marker is placed only when there are no
        // clans, so it never covers a clan.
        if (clans.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                .name("&cKlan Yok")
                .lore("&7Henüz klan oluşturulmamış.")
                .build());
        }
        
        // Sayfa navigasyonu
        int totalPages = Math.max(1, (int) Math.ceil(clans.size() / (double) slots.length));
        // totalPages is at least 1, so an empty list reads 1/1. For example, 22 clans give
        // ceil(22/21) = 2 pages, and the next arrow appears only on page 0.
        if (page > 0) {
            inventory.setItem(45, ItemBuilder.previousPage());
        }
        inventory.setItem(49, new ItemBuilder(Material.PAPER)
            .name("&eSayfa: &f" + (page + 1) + "/" + totalPages)
            .build());
        if (page < totalPages - 1) {
            inventory.setItem(53, ItemBuilder.nextPage());
        }
        
        // Navigasyon
        setBackButton(48);
        setCloseButton(50);
    }
    
    /**
     * The whole menu gets dark panes, then the top row is repainted gray; the header at slot 4 is
     * set afterwards, on top of that row.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        ItemStack grayPane = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        
        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, grayPane);
        }
    }
    
    /**
     * A clan with no leader shows "Yok" in place of a name.
     */
    private ItemStack createClanItem(Clan clan) {
        List<String> lore = new ArrayList<>();
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("  &7ID: &e" + clan.getId());
        lore.add("  &7Etiket: &f[" + clan.getTag() + "]");
        lore.add("  &7Üyeler: &e" + clan.getMemberCount());
        lore.add("  &7Kurucu: &6" + (clan.getLeader() != null ? clan.getLeader().getName() : "&7Yok"));
        lore.add("  &7Seviye: &b" + clan.getLevel());
        lore.add("  &7Kuruluş: &f" + TimeUtil.formatDate(clan.getCreatedAt()));
        lore.add("");
        lore.add("  &eSol Tık: &7Detay");
        lore.add("  &cSağ Tık: &7Sil");
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");
        
        return new ItemBuilder(Material.GOLDEN_HELMET)
            .name("&#FFD700&l⚔ " + clan.getName())
            .lore(lore)
            .hideFlags()
            .build();
    }
    
    @Override
    public void handleClick(InventoryClickEvent event) {
        // The click is cancelled before any early return, so items stay in place even on ignored
        // clicks.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        
        // Raw slots outside 0..size-1 are ignored. These are clicks outside the window or in the
        // player's own inventory.
        if (slot < 0 || slot >= size) return;
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        
        // Sayfa navigasyonu
        if (slot == 45 && page > 0) {
            // The arrows are checked with the same conditions used to draw them, so clicking the
            // plain pane at 45 on page 0 falls through and does nothing.
            new AdminClanListGUI(player, plugin, page - 1).open();
            return;
        }
        // The 21.0 must match the length of the slot table, or the page count here would differ
        // from the one setup draws.
        int totalPages = Math.max(1, (int) Math.ceil(clans.size() / 21.0));
        if (slot == 53 && page < totalPages - 1) {
            new AdminClanListGUI(player, plugin, page + 1).open();
            return;
        }
        
        // Navigasyon
        if (slot == 48) {
            new AdminMenuGUI(player, plugin).open();
            return;
        }
        if (slot == 50) {
            player.closeInventory();
            return;
        }
        
        // Klan tıklama
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // The search leaves -1 for any slot not in the table, such as the header or a background
        // pane, so those clicks do nothing.
        int slotIndex = -1;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == slot) {
                slotIndex = i;
                break;
            }
        }
        
        if (slotIndex >= 0) {
            // Example: on page 1, slot 19 is table position 7, so the clan index is 21 + 7 = 28.
            int clanIndex = page * slots.length + slotIndex;
            // This skips empty slots on the last page and the "Klan Yok" marker at 22 when the
            // list is empty.
            if (clanIndex < clans.size()) {
                Clan clan = clans.get(clanIndex);
                
                if (event.isRightClick()) {
                    // Cancelling reopens the same page. Confirming reopens page 0, because after
                    // the delete the current page may lie past the end.
                    new ConfirmGUI(player, "&c" + clan.getName() + " &7klanını silmek istiyor musunuz?",
                        () -> {
                            plugin.getClanManager().disbandClan(clan, player.getName(), true);
                            MessageUtil.send(player, MessageUtil.getPrefix() + "&a" + clan.getName() + " klanı silindi!");
                            new AdminClanListGUI(player, plugin, 0).open();
                        },
                        () -> new AdminClanListGUI(player, plugin, page).open()
                    ).open();
                } else {
                    // Any click that is not a right click, including a shift or middle click,
                    // opens the detail view.
                    new AdminClanDetailGUI(player, plugin, clan).open();
                }
            }
        }
    }
}
