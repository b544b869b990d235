/*
 * Lists every clan in a paged six-row menu, largest membership first. Each instance takes a sorted
 * copy of all clans in its constructor. setup shows up to 21 of them per page in the three inner
 * rows, along with page controls. handleClick changes pages by opening a new instance with the
 * next or previous page number, which reads and sorts the clans again. An entry's rank is its
 * position in the whole sorted list, not its position on the page, and ranks 1 to 3 get their own
 * item, colour and icon.
 */
package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Klan listesi GUI'si.
 * Sunucudaki tüm klanları listeler.
 */
public class ClanListGUI extends BaseGUI {

    private final TelvoDex plugin;
    private final int page;
    private final List<Clan> clans;

    public ClanListGUI(Player player, TelvoDex plugin, int page) {
        super(player, "&#E0E0E0📋 &8Klan Listesi", 6);
        this.plugin = plugin;
        this.page = page;

        // Klanları al ve üye sayısına göre sırala
        this.clans = new ArrayList<>(plugin.getClanManager().getAllClans());
        // Comparing b before a gives descending member counts. List.sort is stable, so clans with
        // equal counts keep the order getAllClans returned.
        this.clans.sort((a, b) -> Integer.compare(b.getMemberCount(), a.getMemberCount()));
    }

    @Override
    public void setup() {
        fillBackground();

        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.BOOK)
                .name("&#E0E0E0&l📋 KLAN LİSTESİ")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Toplam Klan: &e" + clans.size(),
                        "",
                        "  &7Üye sayısına göre",
                        "  &7sıralanmıştır.",
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build());

        // Klan sloları
        int[] slots = {
                10, 11, 12, 13, 14, 15, 16,
                19, 20, 21, 22, 23, 24, 25,
                28, 29, 30, 31, 32, 33, 34
        };

        // Sayfa hesapla
        int startIndex = page * slots.length;
        // Example: page 1 with 30 clans gives startIndex 21 and endIndex min(42, 30) = 30, so nine
        // clans fill slots 10 to 16, 19 and 20. A page past the end gives startIndex above
        // endIndex and shows no clans.
        int endIndex = Math.min(startIndex + slots.length, clans.size());

        for (int i = startIndex; i < endIndex; i++) {
            Clan clan = clans.get(i);
            int slotIndex = i - startIndex;

            if (slotIndex < slots.length) {
                // i + 1 is the clan's global rank, so the first clan on page 1 is shown as #22.
                inventory.setItem(slots[slotIndex], createClanItem(clan, i + 1));
            }
        }

        if (clans.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                    .name("&cKlan Yok")
                    .lore("&7Henüz klan oluşturulmamış.")
                    .build());
        }

        // Sayfa navigasyonu
        int totalPages = (int) Math.ceil((double) clans.size() / slots.length);
        if (page > 0) {
            inventory.setItem(45, ItemBuilder.previousPage());
        }

        inventory.setItem(49, new ItemBuilder(Material.PAPER)
                .name("&eSayfa: &f" + (page + 1) + "/" + Math.max(1, totalPages))
                .build());

        if (page < totalPages - 1) {
            inventory.setItem(53, ItemBuilder.nextPage());
        }

        // Geri butonu
        if (!plugin.getClanManager().hasClan(player)) {
            setBackButton(48);
        }

        // Kapat butonu
        setCloseButton(50);
    }

    /**
     * Arkaplan doldurma.
     */
    private void fillBackground() {
        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                .name(" ").build();
        ItemStack goldPane = new ItemBuilder(Material.ORANGE_STAINED_GLASS_PANE)
                .name(" ").build();

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, darkPane);
        }

        // Üst satır dekorasyon
        for (int i = 0; i < 9; i++) {
            inventory.setItem(i, goldPane);
        }
    }

    /**
     * Klan item'ı oluşturur.
     */
    private ItemStack createClanItem(Clan clan, int rank) {
        List<String> lore = new ArrayList<>();
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("  &7Sıralama: " + getRankColor(rank) + "#" + rank);
        lore.add("  &7Etiket: &f[" + clan.getTag() + "]");
        // The first number is the online count and the second the total member count.
        lore.add("  &7Üyeler: &a" + clan.getOnlineMemberCount() + "&7/&e" + clan.getMemberCount());
        lore.add("  &7Kurucu: &6" + (clan.getLeader() != null ? clan.getLeader().getName() : "&7Yok"));
        lore.add("  &7Seviye: &b" + clan.getLevel());
        lore.add("  &7Kuruluş: &f" + TimeUtil.formatDate(clan.getCreatedAt()));
        lore.add("");
        lore.add("&8━━━━━━━━━━━━━━━━━━━━━━━━");

        // İlk 3 için özel item
        Material material;
        // The first three ranks get their own helmet material, and every later rank gets leather.
        if (rank == 1) {
            material = Material.GOLDEN_HELMET;
        } else if (rank == 2) {
            material = Material.IRON_HELMET;
        } else if (rank == 3) {
            material = Material.CHAINMAIL_HELMET;
        } else {
            material = Material.LEATHER_HELMET;
        }

        ItemBuilder builder = new ItemBuilder(material)
                .name(getRankColor(rank) + "&l" + getRankIcon(rank) + " " + clan.getName())
                .lore(lore)
                .hideFlags();

        // Only the first three ranks glow.
        if (rank <= 3) {
            builder.glow();
        }

        return builder.build();
    }

    /**
     * Ranks 1 to 3 each get their own colour code, and every other rank uses the default code.
     */
    private String getRankColor(int rank) {
        return switch (rank) {
            case 1 -> "&#FFD700";
            case 2 -> "&#C0C0C0";
            case 3 -> "&#CD7F32";
            default -> "&7";
        };
    }

    private String getRankIcon(int rank) {
        return switch (rank) {
            case 1 -> "👑";
            case 2 -> "🥈";
            case 3 -> "🥉";
            default -> "⚔";
        };
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        // Önceki sayfa
        if (slot == 45 && page > 0) {
            new ClanListGUI(player, plugin, page - 1).open();
            return;
        }

        // Sonraki sayfa
        if (slot == 53 && page < (int) Math.ceil(clans.size() / 21.0) - 1) {
            new ClanListGUI(player, plugin, page + 1).open();
            return;
        }

        // Geri butonu
        if (slot == 48 && !plugin.getClanManager().hasClan(player)) {
            new NoClanMenuGUI(player, plugin).open();
            return;
        }

        // Kapat
        if (slot == 50) {
            player.closeInventory();
        }
    }
}
