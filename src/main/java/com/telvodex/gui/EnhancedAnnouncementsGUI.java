package com.telvodex.gui;

import com.telvodex.TelvoDex;
import com.telvodex.models.Clan;
import com.telvodex.models.ClanAnnouncement;
import com.telvodex.models.ClanMember;
import com.telvodex.utils.ItemBuilder;
import com.telvodex.utils.MessageUtil;
import com.telvodex.utils.TimeUtil;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Lists a clan's announcements, newest first, and lets ranks with canAnnounce write a new one.
 */
public class EnhancedAnnouncementsGUI extends BaseGUI {

    private final TelvoDex plugin;
    private final Clan clan;
    /**
     * Null when the viewer is not a member of this clan; the write button is then not shown.
     */
    private final ClanMember viewerMember;

    public EnhancedAnnouncementsGUI(Player player, TelvoDex plugin, Clan clan) {
        super(player, "&#FFD700📢 &8Klan Duyuruları", 5);
        this.plugin = plugin;
        this.clan = clan;
        this.viewerMember = clan.getMember(player.getUniqueId());
    }

    @Override
    public void setup() {
        fillBackground();

        List<ClanAnnouncement> announcements = clan.getAnnouncements();

        // Başlık
        inventory.setItem(4, new ItemBuilder(Material.BELL)
                .name("&#FFD700&l📢 KLAN DUYURULARI")
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Toplam Duyuru: &e" + announcements.size(),
                        "",
                        "  &7En yeni duyuru başta",
                        "  &7gösterilir.",
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .glow()
                .build());

        // Duyuru slotları
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // The list is already newest first, so the first 21 entries are the newest ones. Older
        // announcements past that are not shown.
        int count = Math.min(slots.length, announcements.size());
        for (int i = 0; i < count; i++) {
            inventory.setItem(slots[i], createAnnouncementItem(announcements.get(i)));
        }

        // Slot 22 is also an announcement slot, but it only gets this item when the list is empty.
        if (announcements.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.GRAY_DYE)
                    .name("&7Duyuru Yok")
                    .lore("&7Henüz duyuru yapılmamış.")
                    .build());
        }

        // Duyuru yaz
        if (viewerMember != null && viewerMember.getRank().canAnnounce()) {
            // Shown only to ranks that may announce, and handleClick checks the same condition.
            inventory.setItem(40, new ItemBuilder(Material.OAK_SIGN)
                    .name("&#2ECC71&l✎ DUYURU YAZ")
                    .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                            "",
                            "  &7Klanınıza yeni bir",
                            "  &7duyuru gönderin.",
                            "",
                            "  &#FFD700▶ Tıkla ve yaz!",
                            "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                    .build());
        }

        // Geri butonu
        setBackButton(36);

        // Kapat butonu
        setCloseButton(44);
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

    /**
     * Duyuru item'ı oluşturur.
     */
    private ItemStack createAnnouncementItem(ClanAnnouncement announcement) {
        // The rank is the one the sender held when writing, stored with the announcement.
        String rankDisplay = MessageUtil.getMessage("ranks." + announcement.getSenderRank().getConfigKey());

        return new ItemBuilder(Material.PAPER)
                .name("&#FFD700&l📢 " + announcement.getSenderName())
                .lore("&8━━━━━━━━━━━━━━━━━━━━━━━━",
                        "",
                        "  &7Gönderen: &e" + announcement.getSenderName(),
                        "  &7Rütbe: " + rankDisplay,
                        "  &7Tarih: &f" + TimeUtil.formatDate(announcement.getTimestamp()),
                        "",
                        "  &f" + announcement.getMessage(),
                        "",
                        "&8━━━━━━━━━━━━━━━━━━━━━━━━")
                .build();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot < 0 || slot >= size)
            return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);

        switch (slot) {
            case 40: // Duyuru yaz
                if (viewerMember != null && viewerMember.getRank().canAnnounce()) {
                    // The text goes through the klan duyuru command, which applies the cooldown,
                    // stores the announcement and tells the clan.
                    new TextInputGUI(player, plugin, "Duyuru", "Duyuru mesajınızı yazın",
                            input -> player.performCommand("klan duyuru " + input)).open();
                }
                break;

            case 36: // Geri
                new MainMenuGUI(player, plugin).open();
                break;

            case 44: // Kapat
                player.closeInventory();
                break;
        }
    }
}
